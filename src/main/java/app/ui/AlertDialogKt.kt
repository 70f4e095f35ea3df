/*
 * Wraps the Material AlertDialog so callers pass button labels, title and body as plain strings
 * with click callbacks instead of composable slots. A null title or body leaves that slot out. The
 * default background comes from the app theme's dialog colour, and the default content colour is
 * derived from whichever background is used.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.window.DialogProperties
import app.theme.appColors

/**
 * 確認ボタンと却下ボタンを持つ標準アラートダイアログ。
 *
 * @param onDismissRequest ユーザーがダイアログの外側をクリックした場合や戻るを押した場合など、
 * ダイアログを閉じる要求があったときに呼び出される
 * @param confirmButtonText 確認ボタンに表示するテキスト
 * @param onClickConfirmButton ユーザーが確認ボタンをクリックしたことを通知するためのコールバック
 * @param dismissButtonText 却下ボタンに表示するテキスト
 * @param onClickDismissButton ユーザーが却下ボタンをクリックしたことを通知するためのコールバック
 * @param modifier ダイアログに適用する [Modifier]
 * @param title ダイアログのタイトル。null の場合は表示しない
 * @param text ダイアログの本文。null の場合は表示しない
 * @param shape ダイアログの形状
 * @param containerColor ダイアログ自体の背景色
 * @param contentColor [containerColor] 上に描画されるコンテンツの色
 * @param properties ダイアログウィンドウのプロパティ ([DialogProperties] を参照)
 */
@Composable
fun AlertDialog(
    onDismissRequest: () -> Unit,
    confirmButtonText: String,
    onClickConfirmButton: () -> Unit,
    dismissButtonText: String,
    onClickDismissButton: () -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    text: String? = null,
    shape: Shape = MaterialTheme.shapes.medium,
    containerColor: Color = appColors().dialogBackground,
    contentColor: Color = contentColorFor(containerColor),
    properties: DialogProperties = DialogProperties()
) {
    // The slot parameter names confirmButton and dismissButton pick the Material overload, so this
    // call does not recurse into the wrapper of the same name.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = onClickConfirmButton) {
                // A button click runs only its own callback, not onDismissRequest, so the caller
                // must hide the dialog itself when a button is pressed.
                Text(text = confirmButtonText)
            }
        },
        modifier = modifier,
        dismissButton = {
            TextButton(onClick = onClickDismissButton) {
                Text(text = dismissButtonText)
            }
        },
        title = title?.let {
            // let turns a null title into a null slot, so Material leaves out the title area
            // instead of drawing empty text.
            @Composable {
                Text(text = it, modifier = Modifier.fillMaxWidth(), style = MaterialTheme.typography.subtitle1)
            }
        },
        text = text?.let {
            @Composable {
                // The body uses body2, a smaller style than the title's subtitle1, and fills the
                // dialog's width like the title.
                Text(text = it, modifier = Modifier.fillMaxWidth(), style = MaterialTheme.typography.body2)
            }
        },
        shape = shape,
        backgroundColor = containerColor,
        contentColor = contentColor,
        properties = properties,
    )
}
