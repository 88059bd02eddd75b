package com.zenredex

/**
 * Values of the last data-file version check, kept for the life of the process: SetupActivity
 * fills them, and the main screen's update button and download read them.
 */
object Memory {
    var patchName = ""
    var dataUpdated = ""
    var riotApiVersion = ""
    var newDBVersion = 0
    var updateDatabase = false
}
