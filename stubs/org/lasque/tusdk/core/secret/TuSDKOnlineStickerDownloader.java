// Stand-in for the filter SDK (a GPU renderer: not rebuilt): the sticker downloader, standing in for the sticker server too.
package org.lasque.tusdk.core.secret;

import org.lasque.tusdk.core.type.DownloadTaskStatus;
import org.lasque.tusdk.modules.view.widget.sticker.StickerGroup;
import org.lasque.tusdk.modules.view.widget.sticker.StickerLocalPackage;

public class TuSDKOnlineStickerDownloader {
    private TuSDKOnlineStickerDownloaderDelegate delegate;

    public void setDelegate(TuSDKOnlineStickerDownloaderDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean isDownloaded(long groupId) {
        return StickerLocalPackage.shared().containsGroupId(groupId);
    }

    /** Reports the progress to the delegate, then holds the group locally. */
    public void downloadStickerGroup(StickerGroup group) {
        for (float progress = 0; progress < 1; progress += 0.5f) {
            delegate.onDownloadProgressChanged(group.groupId, progress, DownloadTaskStatus.StatusDowning);
        }
        StickerLocalPackage.shared().add(group);
        delegate.onDownloadProgressChanged(group.groupId, 1, DownloadTaskStatus.StatusDowned);
    }

    public interface TuSDKOnlineStickerDownloaderDelegate {
        void onDownloadProgressChanged(long groupId, float percentage, DownloadTaskStatus status);
    }
}
