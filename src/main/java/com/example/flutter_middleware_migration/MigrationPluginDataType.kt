package com.example.flutter_middleware_migration

/**
 * The type of a migrated value, sent to Dart as targetType so it stores the value under that type.
 */
enum class MigrationPluginDataType(val type: String) {
    bool("bool"), string("string"), int("int"), map("map");

    companion object {
        val int_ = int
    }
}
