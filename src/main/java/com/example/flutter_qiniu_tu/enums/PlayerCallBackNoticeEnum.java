/*
 * Five constants naming the kinds of player callback notice.
 */
package com.example.flutter_qiniu_tu.enums;

public enum PlayerCallBackNoticeEnum {


    Completion,
    Error,
    Info,
    Prepared,
    VideoSizeChanged;

}
