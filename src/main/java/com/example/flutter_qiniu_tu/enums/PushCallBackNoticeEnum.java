/*
 * Constants naming notice kinds for streaming, conference, authorization and filter download.
 * Declaration order fixes each ordinal, so inserting a constant shifts the ordinals of every
 * constant after it.
 */
package com.example.flutter_qiniu_tu.enums;

public enum  PushCallBackNoticeEnum {

    AudioSourceAvailable,
    StreamStatusChanged,
    RecordAudioFailedHandled,
    RestartStreamingHandled,
    PreviewSizeSelected,
    PreviewFpsSelected,
    StateChanged,

    /// 会议 state ；
    ConferenceStateChanged,
    UserJoinConference,
    UserLeaveConference,
    StreamDisconnectWithError,
    StreamStatusDidUpdate,

    CameraAuthorizationStatus,
    MicrophoneAuthorizationStatus,
    StreamStartStateFeedback,

    /// filter ;
    StackerDownloadChanged
    ;
}
