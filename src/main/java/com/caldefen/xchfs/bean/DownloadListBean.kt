package com.caldefen.xchfs.bean

/** A list of downloaded or recorded files. */
class DownloadListBean(val data: List<DataBean>?) {

    class DataBean(
        val url: String,
        val title: String,
        /** Creation time in seconds since the epoch, as a decimal string. */
        val create_time: String,
        /** Size in MB, as a string. */
        val size: String
    )
}
