/*
 * Gson model of the data-file version reply. It holds the app version, an API version string,
 * patch names and update notes in Chinese and English, and a database version for each language.
 * getDatabaseVersion picks the database version that matches the code returned by
 * Config.getLanguage.
 */
package com.zenredex.model.remote

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.zenredex.utility.Config

import java.io.Serializable

class DataFileVersionResponse : Serializable {
    @SerializedName("status")
    var status = 0

    @SerializedName("content")
    var content = Content()

    /**
     * Codes match only as exact two-letter strings, so any other value, such as "en-US", falls
     * through to the English version. For example, language "ja" with database_version {"ja": 7}
     * returns 7. A language missing from the JSON keeps its default of 0.
     */
    fun getDatabaseVersion(context: Context?): Int {
        return when (Config.getLanguage(context)) {
            "cs" -> content.databaseVersion.cs
            "de" -> content.databaseVersion.de
            "el" -> content.databaseVersion.el
            "en" -> content.databaseVersion.en
            "es" -> content.databaseVersion.es
            "fr" -> content.databaseVersion.fr
            "hu" -> content.databaseVersion.hu
            "id" -> content.databaseVersion.id
            "it" -> content.databaseVersion.it
            "ja" -> content.databaseVersion.ja
            "ko" -> content.databaseVersion.ko
            "pl" -> content.databaseVersion.pl
            "pt" -> content.databaseVersion.pt
            "ro" -> content.databaseVersion.ro
            "ru" -> content.databaseVersion.ru
            "tr" -> content.databaseVersion.tr
            "vi" -> content.databaseVersion.vi
            "zh" -> content.databaseVersion.zh
            else -> content.databaseVersion.en
        }
    }

    inner class Content : Serializable {
        @SerializedName("app_version")
        var appVersion = 0

        @SerializedName("riot_api_version")
        var riotApiVersion = ""

        @SerializedName("version_patch_name_zh")
        var versionPatchNameZH = ""

        @SerializedName("version_patch_name_en")
        var versionPatchNameEN = ""

        @SerializedName("version_update_zh")
        var versionUpdateZH = ""

        @SerializedName("version_update_en")
        var versionUpdateEN = ""

        @SerializedName("database_version")
        var databaseVersion = DatabaseVersion()
    }

    /**
     * The field names serve directly as JSON keys, so each one maps to a language code inside
     * database_version.
     */
    inner class DatabaseVersion : Serializable {
        var cs = 0
        var de = 0
        var el = 0
        var en = 0
        var es = 0
        var fr = 0
        var hu = 0
        var id = 0
        var it = 0
        var ja = 0
        var ko = 0
        var pl = 0
        var pt = 0
        var ro = 0
        var ru = 0
        var tr = 0
        var vi = 0
        var zh = 0
    }
}
