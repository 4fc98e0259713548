/*
 * Tests the beauty, filter and sticker commands that the stream view passes to its filter manager
 * over channel id 5. Commands that change state answer an empty string on success and an error
 * string otherwise, and getters answer the stored value. The last test builds a manager with an
 * empty key to check that handlers answer the not-initialised error.
 */
package com.example.flutter_qiniu_tu.view;

import static com.example.flutter_qiniu_tu.TestHost.field;
import static org.junit.Assert.assertEquals;

import com.example.flutter_qiniu_tu.TestHost;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.cx.api.TuFilterEngine;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QNTuManagerTest {
    private static final String CHANNEL = "plugins.example.flutter/QNStreamView_5";
    private final TestHost host = new TestHost();
    /**
     * A non-empty filter key, so the view builds a filter engine and its commands can be used.
     */
    private final Object view = host.create("plugins.zhixiang.flutter/QNStreamView", 5, Map.of(
            "cameraStreamingSetting", "{\"cameraFacingId\":\"CAMERA_FACING_BACK\"}", "tuFilterEngineKey", "any-key"));

    private Object call(String method, Map<String, Object> args) {
        return host.call(CHANNEL, method, args);
    }

    @Test
    public void beautyPlasticValuesAreSetReadAndCleared() {
        // The argument key is spelled "precentValue", as the handler reads it.
        assertEquals("", call("setBeautyPlastic", Map.of("beautyType", "eyeSize", "precentValue", 0.6)));
        assertEquals(0.6, (double) call("getBeautyPlastic", Map.of("beautyType", "eyeSize")), 1e-6);
        // An unknown beauty type such as "tail" gets the same error string from the setter and the
        // getter.
        assertEquals("错误，美颜类型不存在！", call("setBeautyPlastic", Map.of("beautyType", "tail", "precentValue", 0.6)));
        assertEquals("错误，美颜类型不存在！", call("getBeautyPlastic", Map.of("beautyType", "tail")));
        assertEquals("", call("clearBeautyPlastic", null));
        // After clearBeautyPlastic the value reads back as 0.0.
        assertEquals(0.0, call("getBeautyPlastic", Map.of("beautyType", "eyeSize")));
    }

    @Test
    public void beautySkinKeepsAValuePerSkinMode() {
        // Smoothing is kept once for each skin mode: 0.7 with isSleek true, 0.2 with false, each
        // read back on its own.
        assertEquals("", call("setBeautySkin", Map.of("beautyType", "smoothing", "precentValue", 0.7, "isSleek", true)));
        assertEquals("", call("setBeautySkin", Map.of("beautyType", "smoothing", "precentValue", 0.2, "isSleek", false)));
        assertEquals(0.7, (double) call("getBeautySkin", Map.of("beautyType", "smoothing", "isSleek", true)), 1e-6);
        assertEquals(0.2, (double) call("getBeautySkin", Map.of("beautyType", "smoothing", "isSleek", false)), 1e-6);
        assertEquals("错误，美颜类型不存在！", call("getBeautySkin", Map.of("beautyType", "tail", "isSleek", false)));
        assertEquals("", call("switchBeautyConfigSkin", Map.of("isSleek", false)));
    }

    @Test
    public void filtersAreListedSetReadAndCleared() {
        // Filters are grouped by category, each as three strings; the second, e.g. "Leica_1", is
        // the code that setFilterValue and getFilterValue take.
        assertEquals("{\"Film\":[[\"Gold\",\"Gold_1\",\"lsq_filter_thumb_gold1\"]],\"Natural\":[[\"Olympus\",\"Olympus_1\",\"lsq_filter_thumb_olympus1\"],"
                + "[\"Leica\",\"Leica_1\",\"lsq_filter_thumb_leica1\"]]}", call("getAllFilterNameList", null));
        assertEquals("", call("setFilterValue", Map.of("filterType", "Leica_1", "precentValue", 0.4)));
        assertEquals(0.4, (double) call("getFilterValue", Map.of("filterType", "Leica_1")), 1e-6);
        // A code missing from the list, such as "Nikon_1", gets the unknown-filter error.
        assertEquals("错误，滤镜类型不存在！", call("setFilterValue", Map.of("filterType", "Nikon_1", "precentValue", 0.4)));
        assertEquals("", call("clearFilterValue", null));
    }

    @Test
    public void stickersAreListedDownloadedSetAndCleared() throws Exception {
        // Stickers are grouped by category name; the last field of each entry is the downloaded
        // flag, filled in by %s for group 1401.
        String list = "{\"Cute\":[[\"1401\",\"sticker_cat\",\"Cat\",\"%s\"],[\"1402\",\"sticker_rabbit\",\"Rabbit\",\"false\"]],"
                + "\"Funny\":[[\"1501\",\"sticker_glasses\",\"Glasses\",\"false\"]]}";
        assertEquals(String.format(list, "false"), call("getAllStickerNameList", null));
        assertEquals("错误，贴纸未下载！", call("setSticker", Map.of("groupId", 1401)));
        host.toDart.clear();
        // The download reports its progress to Dart as three messages: 0.0 and 0.5 while
        // downloading, then 1.0 when done.
        assertEquals("", call("downloadSticker", Map.of("groupId", 1401, "categoryName", "Cute")));
        assertEquals(Arrays.asList(
                "onQNPushListener {\"type\":\"StackerDownloadChanged\",\"params\":\"[\\\"1401\\\",\\\"StatusDowning\\\",\\\"0.0\\\"]\"}",
                "onQNPushListener {\"type\":\"StackerDownloadChanged\",\"params\":\"[\\\"1401\\\",\\\"StatusDowning\\\",\\\"0.5\\\"]\"}",
                "onQNPushListener {\"type\":\"StackerDownloadChanged\",\"params\":\"[\\\"1401\\\",\\\"StatusDowned\\\",\\\"1.0\\\"]\"}"), host.toDart);
        assertEquals(String.format(list, "true"), call("getAllStickerNameList", null));
        // A second download of the same group gets the already-downloaded error.
        assertEquals("错误，贴纸已经下载！", call("downloadSticker", Map.of("groupId", 1401, "categoryName", "Cute")));
        assertEquals("", call("setSticker", Map.of("groupId", 1401)));
        TuFilterEngine engine = ((QNTuManager) field(view, "mQNTuManager")).mFilterEngine;
        // setSticker hands the group id to the engine's controller; clearSticker resets it to 0.
        assertEquals(1401, engine.controller().sticker().groupId);
        assertEquals("", call("clearSticker", null));
        assertEquals(0, engine.controller().sticker().groupId);
        // Group 1501 belongs to Funny, so asking for it under Cute gets the error pointing at
        // customstickercategories.json.
        assertEquals("错误，贴纸数据中没有此贴纸，请检查customstickercategories.json文件！",
                call("downloadSticker", Map.of("groupId", 1501, "categoryName", "Cute")));
    }

    @Test
    public void handlersAnswerNotInitialisedWithoutAnEngine() {
        QNTuManager manager = new QNTuManager();
        // An empty key leaves the manager without a filter engine.
        manager.initTuManager(host.activity, "", new MethodChannel(host.engine.getDartExecutor(), CHANNEL));
        assertEquals("错误，美颜SDK未初始化！", TestHost.reply(result ->
                manager.getFilterValue(new MethodCall("getFilterValue", Map.of("filterType", "Leica_1")), result)));
        assertEquals("错误，美颜SDK未初始化！", TestHost.reply(result -> manager.getAllStickerNameList(null, result)));
    }
}
