package com.selvolia.mishu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatViewInflater

/**
 * aapt keeps one file per resource name, and the abc_* layouts that won are the
 * com.android.support 28 ones, which name android.support.v7 classes. An androidx
 * AppCompatActivity whose theme sets viewInflaterClass to this class gets the
 * androidx.appcompat twins of those classes instead.
 */
class AndroidxViewInflater : AppCompatViewInflater() {
    override fun createView(context: Context, name: String, attrs: AttributeSet): View? {
        val prefix = PREFIXES.keys.firstOrNull { name.startsWith(it) } ?: return null
        val mapped = PREFIXES.getValue(prefix) + name.substring(prefix.length)
        return Class.forName(mapped).asSubclass(View::class.java)
            .getConstructor(Context::class.java, AttributeSet::class.java)
            .newInstance(context, attrs)
    }

    private companion object {
        val PREFIXES = mapOf(
            "android.support.v7.widget." to "androidx.appcompat.widget.",
            "android.support.v7.view.menu." to "androidx.appcompat.view.menu.",
            "android.support.v7.app." to "androidx.appcompat.app.",
        )
    }
}
