/*
 * Shows a bottom sheet for a one-cent Alipay tip and runs the payment flow. DonateSheet remembers
 * five states and passes them, with its coroutine scope, to DonateSheetPaymentLauncher.
 * startPayment takes the same set of states and writes them in order: creating while the order
 * request runs, then orderId and orderStatus, then polling while it checks the status every 3
 * seconds. Clearing polling or replacing orderId stops the loop at its next check, and this is how
 * dismissing the sheet or resetting the order ends it.
 */
package com.selrarel.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.DonateCreateRequest
import com.selrarel.app.ui.error.friendlyError
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/** 支付宝蓝, 付款按钮的底色(按钮文字与转圈为白色)。 */
private val AlipayBlue = Color(0xFF1677FF)

/** 订单到账后服务端回报的状态。 */
private const val DONATE_PAID = "paid"

/**
 * 打赏面板: 下单 0.01 元 → 打开支付宝付款链接 → 轮询订单状态直到到账; 「重新下单」停止轮询并丢掉订单。
 */
@Composable
internal fun DonateSheet(showDonate: MutableState<Boolean>) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val creating = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val orderId = remember { mutableStateOf<String?>(null) }
    val orderStatus = remember { mutableStateOf("") }
    // polling acts as the stop flag for startPayment's loop, and the sheet also uses it to decide
    // whether to show the spinner.
    val polling = remember { mutableStateOf(false) }

    // Clearing polling before hiding the sheet means the loop sends no further status request
    // after its current 3 s wait ends.
    ModalBottomSheet(onDismissRequest = { polling.value = false; showDonate.value = false }) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("打赏作者", style = MaterialTheme.typography.titleMedium)
            Text("智研免费使用;觉得有帮助,可以用支付宝打赏一分钱表示支持。",
                color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            Button(
                onClick = DonateSheetPaymentLauncher(scope, ctx, creating, error, orderId, orderStatus, polling),
                enabled = !creating.value && orderId.value == null,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = AlipayBlue, disabledContainerColor = AlipayBlue.copy(alpha = 0.5f)),
            ) {
                DonateSheetPayButtonContent(creating)(this)
            }
            if (error.value != null) {
                Surface(color = MaterialTheme.colorScheme.errorContainer, shape = RoundedCornerShape(8.dp)) {
                    DonateSheetErrorLabel(error)()
                }
            }
            orderId.value?.let { id ->
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (polling.value) CircularProgressIndicator(Modifier.size(14.dp), strokeWidth = 2.dp)
                    // Only the status "paid" shows the thank-you text; any other value, including
                    // the initial "", shows 待支付.
                    Text(
                        "订单 $id · " + if (orderStatus.value == DONATE_PAID) "已到账,感谢支持" else "待支付",
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.weight(1f),
                    )
                    TextButton(onClick = DonateSheetResetAction(polling, orderId)) { Text("重新下单") }
                }
            }
        }
    }
}

/**
 * 下单并打开付款链接, 然后每 3 秒查一次订单, 直到到账、轮询被关掉或订单被换掉; 出错写进 error。
 */
internal suspend fun startPayment(
    ctx: Context,
    creating: MutableState<Boolean>,
    error: MutableState<String?>,
    orderId: MutableState<String?>,
    orderStatus: MutableState<String>,
    polling: MutableState<Boolean>,
) {
    // creating covers only the create request, and the finally block resets it on both success and
    // failure.
    creating.value = true
    error.value = null
    val order = try {
        ApiClient.api.donateCreate(DonateCreateRequest(amountCents = 1))
    } catch (e: Exception) {
        error.value = e.friendlyError()
        // A failed create leaves orderId null and returns before polling starts, so the button can
        // be pressed again.
        return
    } finally {
        creating.value = false
    }
    // The order id and status are stored before the pay page opens, so the order row appears right
    // away.
    orderId.value = order.outTradeNo
    orderStatus.value = order.status
    // If the pay page cannot be opened, only an error is shown; the order stays and polling still
    // starts.
    try {
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(order.payUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: Exception) {
        error.value = "打不开支付页面,请确认已安装支付宝或浏览器。"
    }
    polling.value = true
    while (polling.value && orderId.value == order.outTradeNo && orderStatus.value != DONATE_PAID) {
        delay(3_000)
        // The flags are checked again after the wait, because a reset or dismiss may have happened
        // during it; without this check, one more request would go out for an order that was
        // dropped.
        if (!polling.value || orderId.value != order.outTradeNo) return
        try {
            orderStatus.value = ApiClient.api.donateStatus(order.outTradeNo).status
            // A successful poll clears any earlier error, including the pay-page message.
            error.value = null
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine actually stops; otherwise the catch below
            // would record it as an error and the loop would continue.
            throw e
        } catch (e: Exception) {
            // Other failures are shown, and the loop tries again after the next wait.
            error.value = e.friendlyError()
        }
    }
    // polling is cleared only if this order is still the current one; after a reset and a new
    // order, the newer run owns the flag and must not be switched off.
    if (orderId.value == order.outTradeNo) polling.value = false
}
