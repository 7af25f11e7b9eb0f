/*
 * Room converters that store lists of Gift, Guest, Contributor and String as JSON text through one
 * Gson instance, and parse them back. When Gson yields null, as it does for the JSON text null,
 * the readers return an empty list instead.
 */
package com.gallevik.myfest.db

import androidx.room.TypeConverter
import com.gallevik.myfest.models.Contributor
import com.gallevik.myfest.models.Gift
import com.gallevik.myfest.models.Guest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converters {
    private val gson = Gson()

    @TypeConverter
    fun fromGiftList(value: List<Gift>): String = gson.toJson(value)

    @TypeConverter
    fun toGiftList(value: String): List<Gift> = gson.fromJson(value, object : TypeToken<List<Gift>>() {}.type) ?: emptyList()

    @TypeConverter
    fun fromGuestList(value: List<Guest>): String = gson.toJson(value)

    @TypeConverter
    fun toGuestList(value: String): List<Guest> = gson.fromJson(value, object : TypeToken<List<Guest>>() {}.type) ?: emptyList()

    @TypeConverter
    fun fromContributorList(value: List<Contributor>): String = gson.toJson(value)

    @TypeConverter
    fun toContributorList(value: String): List<Contributor> = gson.fromJson(value, object : TypeToken<List<Contributor>>() {}.type) ?: emptyList()

    @TypeConverter
    fun fromStringList(value: List<String>): String = gson.toJson(value)

    @TypeConverter
    fun toStringList(value: String): List<String> = gson.fromJson(value, object : TypeToken<List<String>>() {}.type) ?: emptyList()
}
