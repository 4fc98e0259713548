/*
 * Connects Flutter method-channel calls to a TuSDK filter engine that applies beauty plastic and
 * skin settings, colour filters and stickers. initTuManager must run first with a non-empty
 * appKey; it initialises the SDK, builds the engine and loads the sticker catalog from a raw JSON
 * resource. Each handler checks that the engine exists and answers through result.success, so
 * error messages come back as strings in the success path rather than through result.error.
 * Sticker download progress is pushed back to Flutter over the stored channel by the downloader
 * delegate callback.
 */
package com.example.flutter_qiniu_tu.view;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.example.flutter_qiniu_tu.R;
import com.example.flutter_qiniu_tu.enums.PushCallBackNoticeEnum;
import com.example.flutter_qiniu_tu.util.CommonUtil;
import com.example.flutter_qiniu_tu.util.StickerGroupCategories;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.secret.TuSDKOnlineStickerDownloader;
import org.lasque.tusdk.core.seles.SelesParameters;
import org.lasque.tusdk.core.seles.tusdk.FilterGroup;
import org.lasque.tusdk.core.seles.tusdk.FilterLocalPackage;
import org.lasque.tusdk.core.seles.tusdk.FilterOption;
import org.lasque.tusdk.core.type.DownloadTaskStatus;
import org.lasque.tusdk.core.utils.JVMUtils;
import org.lasque.tusdk.core.utils.json.JsonHelper;
import org.lasque.tusdk.cx.api.TuFilterCombo;
import org.lasque.tusdk.cx.api.TuFilterEngine;
import org.lasque.tusdk.cx.api.impl.TuFilterEngineImpl;
import org.lasque.tusdk.cx.seles.extend.TuSelesFormat;
import org.lasque.tusdk.modules.view.widget.sticker.StickerGroup;
import org.lasque.tusdk.modules.view.widget.sticker.StickerLocalPackage;

public class QNTuManager implements TuSDKOnlineStickerDownloader.TuSDKOnlineStickerDownloaderDelegate{

    /**
     * Static, so every instance shares it and the last initTuManager call decides where download
     * progress callbacks go.
     */
    private static MethodChannel channel;
    private static final String LISTENER_FUNC_NAME = "onQNPushListener";
    /**
     * Stays null when the engine was never prepared or when the catalog JSON failed to load;
     * sticker handlers use null to pick their error message.
     */
    private List<StickerGroupCategories> mStickerGroupCategoriesList;
    private Context context;

    // 美颜 Sdk 音视频加工类
    public TuFilterEngine mFilterEngine;
    /**
     * Created only in prepareFilterEngine, with this object as delegate so progress reaches
     * onDownloadProgressChanged.
     */
    private TuSDKOnlineStickerDownloader mStickerDownloader;

    /**
     * An empty appKey skips all SDK setup, leaving the engine null so every handler answers with
     * the not-initialised message; a null appKey throws at length().
     */
    public void initTuManager(Context context, String appKey, MethodChannel channel){
        this.context = context;
        QNTuManager.channel = channel;
        if (appKey.length()>0){
            // The resource class is registered before TuSdk.init so the SDK looks up raw resources
            // and drawables in this module's R.
            TuSdk.setResourcePackageClazz(R.class);
            TuSdk.enableDebugLog(false);
            TuSdk.init(context, appKey);

            // 初始化美颜引擎
            prepareFilterEngine();
        }
    }

    /**
     * 初始化美颜处理引擎
     */
    private void prepareFilterEngine() {
        // Calling initTuManager again destroys the previous engine before a new one replaces it.
        if(mFilterEngine != null) destroyFilterEngine();
        mFilterEngine = new TuFilterEngineImpl();

        TuSelesFormat format = TuSelesFormat.make(TuSelesFormat.FormatMode.yuv420_NV21);
        // On failure the method returns before formats, downloader and sticker list are set up,
        // though mFilterEngine is already non-null.
        if(!mFilterEngine.requestInit(format)) return;
        // 请保持引擎输出格式为 buildTexture()
        mFilterEngine.outputEngine().buildTexture();
        // 请保持引擎输入格式为 TextureDroidOes
        mFilterEngine.inputEngine().setFormat(TuSelesFormat.make(TuSelesFormat.FormatMode.TextureDroidOes));

        /** 用于监听在线贴纸下载进度 */
        mStickerDownloader = new TuSDKOnlineStickerDownloader();
        mStickerDownloader.setDelegate(this);
        // The catalog is parsed once here and reused by the list, download and lookup handlers.
        mStickerGroupCategoriesList = getRawStickGroupList();
    }

    /**
     * 消毁美颜引擎
     */
    private void destroyFilterEngine()
    {
        if (mFilterEngine != null)
        {
            mFilterEngine.destroy();
            mFilterEngine = null;
            // Asks for a collection right after releasing the engine so its native-backed memory
            // can be reclaimed early.
            JVMUtils.runGC();
        }
    }

    public void clearBeautyPlastic(MethodCall call, final MethodChannel.Result result){
        if (mFilterEngine != null){
            // Resets the plastic arguments and then passes false to changePlastic, the opposite
            // flag of the getters and setters.
            mFilterEngine.controller().changePlastic(true).reset();
            mFilterEngine.controller().changePlastic(false);
            // An empty string means success; error texts use the same success channel, so the Dart
            // side tells them apart by content.
            result.success("");
        } else {
            result.success("错误，美颜SDK未初始化！");
        }
    }
    public void getBeautyPlastic(MethodCall call, final MethodChannel.Result result){
        // The parameter is read before the engine check, so it is fetched even when the call ends
        // with the not-initialised error.
        String beautyType = (String)CommonUtil.getParam(call,result,"beautyType");
        if (mFilterEngine != null){
            // The lookup goes through changePlastic(true), the same call the setter makes; an
            // unknown beautyType gives a null arg.
            SelesParameters.FilterArg plasticArg = mFilterEngine.controller().changePlastic(true).getFilterArg(beautyType);
            if (plasticArg != null){
                // The float percentage is widened to double before it is sent back to Flutter.
                double currentValue = plasticArg.getPrecentValue();
                result.success(currentValue);
            } else {
                result.success("错误，美颜类型不存在！");
            }
        } else {
            result.success("错误，美颜SDK未初始化！");
        }
    }
    public void setBeautyPlastic(MethodCall call, final MethodChannel.Result result){
        String beautyType = (String)CommonUtil.getParam(call,result,"beautyType");
        // The cast requires Dart to send a double; an integer value arrives as an Integer and the
        // cast throws.
        double precentValue = (Double)CommonUtil.getParam(call,result,"precentValue");
        if (mFilterEngine != null){
            SelesParameters.FilterArg plasticArg = mFilterEngine.controller().changePlastic(true).getFilterArg(beautyType);
            if (plasticArg != null){
                // Narrowed to float because the SDK argument stores a float percentage.
                plasticArg.setPrecentValue((float)precentValue);
                result.success("");
            } else {
                result.success("错误，美颜类型不存在！");
            }
        } else {
            result.success("错误，美颜SDK未初始化！");
        }
    }
    public void switchBeautyConfigSkin(MethodCall call, final MethodChannel.Result result){
        boolean isSleek = (Boolean) CommonUtil.getParam(call,result,"isSleek");
        if (mFilterEngine != null){
            // true selects Sleek, false selects Vein; the chosen mode stays in effect for later
            // skin calls.
            mFilterEngine.controller().changeSkin(isSleek ? TuFilterCombo.TuComboSkinMode.Sleek : TuFilterCombo.TuComboSkinMode.Vein);
            result.success("");
        } else {
            result.success("错误，美颜SDK未初始化！");
        }
    }
    public void setBeautySkin(MethodCall call, final MethodChannel.Result result){
        String beautyType = (String)CommonUtil.getParam(call,result,"beautyType");
        double precentValue = (Double)CommonUtil.getParam(call,result,"precentValue");
        boolean isSleek = (Boolean) CommonUtil.getParam(call,result,"isSleek");
        if (mFilterEngine != null){
            // The skin mode is switched by the isSleek flag before the lookup, so a set with
            // isSleek false moves the engine to Vein first.
            SelesParameters.FilterArg skinArg = mFilterEngine.controller().changeSkin(isSleek ? TuFilterCombo.TuComboSkinMode.Sleek : TuFilterCombo.TuComboSkinMode.Vein).getFilterArg(beautyType);
            if (skinArg != null){
                skinArg.setPrecentValue((float)precentValue);
                result.success("");
            } else {
                result.success("错误，美颜类型不存在！");
            }
        } else {
            result.success("错误，美颜SDK未初始化！");
        }
    }
    public void getBeautySkin(MethodCall call, final MethodChannel.Result result){
        String beautyType = (String)CommonUtil.getParam(call,result,"beautyType");
        boolean isSleek = (Boolean) CommonUtil.getParam(call,result,"isSleek");
        if (mFilterEngine != null){
            // A read also calls changeSkin, so it can switch the active skin mode just as a set
            // does.
            SelesParameters.FilterArg skinArg = mFilterEngine.controller().changeSkin(isSleek ? TuFilterCombo.TuComboSkinMode.Sleek : TuFilterCombo.TuComboSkinMode.Vein).getFilterArg(beautyType);
            if (skinArg != null){
                double currentValue = skinArg.getPrecentValue();
                result.success(currentValue);
            } else {
                result.success("错误，美颜类型不存在！");
            }
        } else {
            result.success("错误，美颜SDK未初始化！");
        }
    }

    /**
     * Replies with a JSON object mapping each filter group name to a list of [display name, code,
     * thumbnail resource name] triples.
     */
    public void getAllFilterNameList(MethodCall call, final MethodChannel.Result result){
        if (mFilterEngine != null){
            Map dataMap = new HashMap();
            List<FilterGroup> localGroups = FilterLocalPackage.shared().getLiveGroups();
            for (FilterGroup item: localGroups){
                // Groups whose name is empty are left out of the reply.
                if (!"".equals(item.getName())){
                    List<List<String>> itemGroupList = new ArrayList<>();
                    ArrayList<FilterOption> options = item.filters;
                    for (int i=0; i<options.size(); i++){
                        List<String> itemInfo = new ArrayList<String>();
                        itemInfo.add(options.get(i).getName());
                        itemInfo.add(options.get(i).code);
                        // Thumbnail names come from the code lower-cased with underscores removed,
                        // e.g. code "Ab_Cd" gives "lsq_filter_thumb_abcd".
                        itemInfo.add("lsq_filter_thumb_" + options.get(i).code.toLowerCase().replaceAll("_",""));
                        itemGroupList.add(itemInfo);
                    }
                    // Two groups with the same name collide in the map and the later one replaces
                    // the earlier.
                    dataMap.put(item.getName(), itemGroupList);
                }
            }
            // HashMap gives no fixed group order, so the Dart side cannot rely on key order.
            result.success(JSON.toJSONString(dataMap));
        } else {
            result.success("错误，美颜SDK未初始化！");
        }
    }
    public void clearFilterValue(MethodCall call, final MethodChannel.Result result){
        if (mFilterEngine != null){
            // Passing null as the filter code clears the active filter.
            mFilterEngine.controller().changeFilter(null,null);
            result.success("");
        } else {
            result.success("错误，美颜SDK未初始化！");
        }
    }
    public void setFilterValue(MethodCall call, final MethodChannel.Result result){
        String filterType = (String)CommonUtil.getParam(call,result,"filterType");
        double precentValue = (Double)CommonUtil.getParam(call,result,"precentValue");
        if (mFilterEngine != null){
            // changeFilter makes filterType the active filter and returns its parameters, or null
            // when the code is unknown.
            SelesParameters filterConfig = mFilterEngine.controller().changeFilter(filterType, null);
            if (filterConfig != null){
                // Only the first argument of the filter is set; any further arguments keep their
                // values.
                filterConfig.getArgs().get(0).setPrecentValue((float)precentValue);
                result.success("");
            } else {
                result.success("错误，滤镜类型不存在！");
            }
        } else {
            result.success("错误，美颜SDK未初始化！");
        }
    }
    public void getFilterValue(MethodCall call, final MethodChannel.Result result){
        String filterType = (String)CommonUtil.getParam(call,result,"filterType");
        if (mFilterEngine != null){
            // Reading a value also calls changeFilter, so it switches the active filter to
            // filterType.
            SelesParameters filterConfig = mFilterEngine.controller().changeFilter(filterType, null);
            if (filterConfig != null){
                double currentValue = filterConfig.getArgs().get(0).getPrecentValue();
                result.success(currentValue);
            } else {
                result.success("错误，滤镜类型不存在！");
            }
        } else {
            result.success("错误，美颜SDK未初始化！");
        }
    }

    public void clearSticker(MethodCall call, final MethodChannel.Result result){
        if (mFilterEngine != null){
            // Group id 0 is used to mean no sticker, which matches downloadSticker treating id 0
            // as not found.
            mFilterEngine.controller().sticker().setGroup(0);
            result.success("");
        } else {
            result.success("错误，美颜SDK未初始化！");
        }
    }

    /**
     * Each entry is [groupId, preview image name, name, "true"/"false" for whether the local
     * package already holds the group], grouped by category.
     */
    public void getAllStickerNameList(MethodCall call, final MethodChannel.Result result){
        Map dataMap = new HashMap();
        // The list is null without an engine, and when customstickercategories.json fails to parse.
        if (mStickerGroupCategoriesList == null){
            result.success(mFilterEngine == null ? "错误，美颜SDK未初始化！" : "错误，贴纸数据读取失败，请检查customstickercategories.json文件！");
            return;
        }
        for (StickerGroupCategories item:mStickerGroupCategoriesList){
            // Categories without a name are left out of the reply.
            if (item.getCategoryName() != null){
                List<List<String>> itemGroupList = new ArrayList<>();
                List<StickerGroup> options = item.getStickerGroupList();
                for (StickerGroup stickerGroup : options) {
                    List<String> itemInfo = new ArrayList<String>();
                    itemInfo.add(String.valueOf(stickerGroup.groupId));
                    itemInfo.add(stickerGroup.previewName);
                    itemInfo.add(stickerGroup.name);
                    itemInfo.add(String.valueOf(StickerLocalPackage.shared().containsGroupId(stickerGroup.groupId)));
                    itemGroupList.add(itemInfo);
                }
                dataMap.put(item.getCategoryName(), itemGroupList);
            }
        }
        result.success(JSON.toJSONString(dataMap));
    }

    public void downloadSticker(MethodCall call, final MethodChannel.Result result){
        // Dart must send an int; it is compared to the long groupId of catalog entries through
        // widening.
        int groupId = (Integer)CommonUtil.getParam(call,result,"groupId");
        String categoryName = (String)CommonUtil.getParam(call,result,"categoryName");
        if (mFilterEngine != null){
            if (mStickerGroupCategoriesList == null){
                result.success("错误，贴纸数据中没有此贴纸，请检查customstickercategories.json文件！");
            } else if (!mStickerDownloader.isDownloaded(groupId)){
                // A blank group serves as the not-found marker; a groupId still 0 afterwards means
                // no match.
                StickerGroup stickerGroup = new StickerGroup();
                for (StickerGroupCategories item:mStickerGroupCategoriesList){
                    // Only the named category is searched, so an id listed under another category
                    // is reported as missing.
                    if (categoryName.equals(item.getCategoryName())){
                        for (StickerGroup group : item.getStickerGroupList())
                        {
                            if (group.groupId == groupId){
                                stickerGroup = group;
                                // The download runs asynchronously; this call answers at once and
                                // progress arrives later through onDownloadProgressChanged.
                                mStickerDownloader.downloadStickerGroup(group);
                                break;
                            }
                        }
                    }
                    // Checked after each category so the outer loop stops and result.success is
                    // called once when a match is found.
                    if (stickerGroup.groupId != 0){
                        result.success("");
                        break;
                    }
                }
                // Reached with id 0 when no category matched, giving a single error reply.
                if (stickerGroup.groupId == 0){
                    result.success("错误，贴纸数据中没有此贴纸，请检查customstickercategories.json文件！");
                }
            } else {
                result.success("错误，贴纸已经下载！");
            }
        } else {
            result.success("错误，美颜SDK未初始化！");
        }
    }

    public void setSticker(MethodCall call, final MethodChannel.Result result){
        int groupId = (Integer)CommonUtil.getParam(call,result,"groupId");
        if (mFilterEngine != null){
            /** 检查贴纸是否已经下载 */
            if(mStickerDownloader.isDownloaded(groupId))
            {
                mFilterEngine.controller().sticker().setGroup(groupId);
                result.success("");
            } else {
                result.success("错误，贴纸未下载！");
            }
        } else {
            result.success("错误，美颜SDK未初始化！");
        }
    }

    //贴纸列表
    private List<StickerGroupCategories> getRawStickGroupList()
    {
        List<StickerGroupCategories> list = new ArrayList<StickerGroupCategories>();
        try
        {
            // The resource is found by name; a missing resource or any read or parse failure lands
            // in the catch and returns null.
            InputStream inputStream = context.getResources().openRawResource(TuSdkContext.getRawResId("customstickercategories"));
            if(null == inputStream) return  null;
            // 读取 customstickercategories 中的 StickerGroup 数据
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, "UTF-8");
            // Expects {"categories":[{"categoryName":..., "stickers":[{"id":...,
            // "previewImage":..., "name":...}]}]}; a missing categories, categoryName or stickers
            // key throws.
            JSONArray categories = JsonHelper.json(json).getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++)
            {
                JSONObject item = categories.getJSONObject(i);
                StickerGroupCategories stickerGroupCategories = new StickerGroupCategories();
                stickerGroupCategories.setCategoryName(item.getString("categoryName"));
                List<StickerGroup> children = new ArrayList<StickerGroup>();
                JSONArray stickersList = item.getJSONArray("stickers");

                for (int j = 0; j < stickersList.length(); j++)
                {
                    JSONObject itemChildren = stickersList.getJSONObject(j);
                    StickerGroup stickerGroup = new StickerGroup();
                    // optLong gives 0 for a missing id, which the download and clear logic treat
                    // as no sticker.
                    stickerGroup.groupId = itemChildren.optLong("id");
                    stickerGroup.previewName = itemChildren.optString("previewImage");
                    stickerGroup.name = itemChildren.optString("name");
                    children.add(stickerGroup);
                }
                stickerGroupCategories.setStickerGroupList(children);
                list.add(stickerGroupCategories);
            }
        }
        catch (Exception e)
        {
            // Any failure discards the partly built list, so callers see null instead of a partial
            // catalog.
            e.printStackTrace();
            return  null;
        }
        return  list ;
    }

    @Override
    public void onDownloadProgressChanged(long groupId, float percentage, DownloadTaskStatus status) {
        List<String> params = new ArrayList<String>();
        params.add(String.valueOf(groupId));
        params.add(String.valueOf(status));
        params.add(String.valueOf(percentage));
        invokeListener(PushCallBackNoticeEnum.StackerDownloadChanged, params);
    }

    /** 调用flutter层call Handler */
    private void invokeListener(PushCallBackNoticeEnum type, final Object params) {
        CommonUtil.invokeListener(channel, LISTENER_FUNC_NAME, type, params);
    }
}
