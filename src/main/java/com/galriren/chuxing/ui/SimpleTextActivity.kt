/*
 * Shows the "title" and "body" string extras from the launching Intent; if an extra is missing,
 * that view shows no text.
 */
package com.galriren.chuxing.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galriren.chuxing.databinding.ActivitySimpleTextBinding

/** 展示 Intent 传入的标题与正文 */
class SimpleTextActivity : AppCompatActivity() {
    override fun onCreate(s: Bundle?) {
        super.onCreate(s)
        val b = ActivitySimpleTextBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.title.text = intent.getStringExtra("title")
        b.body.text = intent.getStringExtra("body")
    }
}
