package app.download.state

import androidx.room.ColumnInfo
import androidx.room.Ignore
import app.download.core.OfflineDownloader.Track.AudioTrack as MediaTrack
import app.download.core.OfflineDownloader.Track.LanguageInfo as Representation
import app.util.isBeforeNow
import java.io.Serializable
import java.util.Date

data class DownloadItemInfo(
    @ColumnInfo(name = "pathD2p")
    var path: String?, // where the files are stored
    @ColumnInfo(name = "sizeD2p")
    var size: Double,// file size
    @ColumnInfo(name = "subtitleD2p")
    var subtitle: MediaTrack?,// selected subtitle track
    @ColumnInfo(name = "audioD2p")
    var audio: MediaTrack?,// selected audio track
    @ColumnInfo(name = "videoD2p")
    var video: Representation?,// selected video representation

    /**
     * Download progress as a percentage, 0 to 100
     */
    @ColumnInfo(name = "progressD2p")
    var progress: Int,
    var progressUpdating:Int,
    @ColumnInfo(name = "created_dateD2p")
    var createdDate: Date?,// date the item was created
    @ColumnInfo(name = "licence_dateD2p")
    var licenceDate: Date?,// licence date, checked by isLicenceValid()
    @ColumnInfo(name = "error_messageD2p")
    var errorMessage: String?,// error message of the download
    @ColumnInfo(name = "stateD2p")
    var state: String?,// Correspond to the current item state on download process
    @ColumnInfo(name = "statesD2p")
    var previousState: String?,// Correspond to the previous item state on download process
    @ColumnInfo(name = "uxReference")
    var uxReference: String?,
    @ColumnInfo(name = "trackId")
    var trackId: String?
) : Serializable {
    @Ignore
    constructor(uxReference:String?, trackId:String?) : this(null, 0.0, null, null, null, 0, 0, Date(), null, null, DownloadState2.Pending.tag, null,uxReference, trackId)
    fun isLicenceValid(): Boolean {
        return licenceDate.isBeforeNow()
    }

    fun isLicenceExpired(): Boolean = licenceDate.isBeforeNow()

    /**
     * Labels differ from property names, for example subtitleSelected for subtitle.
     */
    override fun toString(): String {
        return "DownloadItemInfo(path=$path, size=$size, subtitleSelected=$subtitle, audioSelected=$audio" +
            ", videoSelected=$video, progress=$progress, progressUpdating=$progressUpdating, createdDate=$createdDate" +
            ", licenceDate=$licenceDate, errorMessage=$errorMessage, state=$state, previousState=$previousState" +
            ", uxReference=$uxReference, trackId=$trackId)"
    }

    companion object
}
