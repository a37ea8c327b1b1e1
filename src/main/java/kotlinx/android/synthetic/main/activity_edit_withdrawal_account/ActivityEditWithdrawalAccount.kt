/*
 * Extension properties for the withdrawal-account editing screen, each a fresh findViewById on
 * every read. The names match other screens' accessors, so the imported package decides which set
 * is used.
 */
package kotlinx.android.synthetic.main.activity_edit_withdrawal_account

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.briletia.gumpert.main.R

val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.et_name: EditText get() = findViewById(R.id.et_name)
val Activity.et_account: EditText get() = findViewById(R.id.et_account)
val Activity.btn_bind: TextView get() = findViewById(R.id.btn_bind)
