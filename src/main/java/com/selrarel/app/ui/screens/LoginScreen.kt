/*
 * Renders a login/register form and sends the entered credentials to the server. Form fields and
 * the mode live in Compose state. The button launches a coroutine that calls either the register
 * or the login endpoint, depending on the mode. On success the returned token and user details are
 * stored in prefs and the screen pops itself off the back stack. On failure an error message is
 * chosen in this order: the JSON "detail" field of the HTTP error body, then the exception
 * message, then a fixed network hint.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.api.AuthCredentials
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.ui.components.SelrarelTopBar

import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

import retrofit2.HttpException

/**
 * 用户认证：登录或注册账号，成功后保存 token 并返回上一页。
 */
@Composable
fun LoginScreen(nav: NavController) {
    val context = LocalContext.current
    // Keyed on context, so prefs are looked up once and reused across recompositions instead of on
    // every frame.
    val prefs = remember(context) { SelrarelPrefs.get(context) }
    val scope = rememberCoroutineScope()

    // Mode and the text fields use rememberSaveable, so they survive recreation such as rotation;
    // loading and error use plain remember and start over as false/null.
    val mode = rememberSaveable { mutableStateOf("login") }   // "login" | "register"
    val email = rememberSaveable { mutableStateOf("") }
    val password = rememberSaveable { mutableStateOf("") }
    val name = rememberSaveable { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }

    val isRegister = mode.value == "register"
    // Recomputed on every recomposition; name is deliberately absent, so registering with an empty
    // name is allowed.
    val canSubmit = email.value.isNotBlank() && password.value.isNotBlank() && !loading.value

    Scaffold(
        topBar = { SelrarelTopBar(if (isRegister) "注册账号" else "登录账号") },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Text(
                if (isRegister)
                    "注册后即在 Web 与 Android 端共用同一身份"
                else
                    "登录后可在 /admin/users 与 Web 端互通行为记录",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )

            OutlinedTextField(
                value = email.value,
                onValueChange = { email.value = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = !loading.value,
                label = { Text("邮箱") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                singleLine = true,
            )

            // Hidden in login mode, but its value is kept, so text typed in register mode is still
            // sent after switching back.
            if (isRegister) {
                OutlinedTextField(
                    value = name.value,
                    onValueChange = { name.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !loading.value,
                    label = { Text("姓名 (可选)") },
                    singleLine = true,
                )
            }

            OutlinedTextField(
                value = password.value,
                onValueChange = { password.value = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = !loading.value,
                label = { Text("密码") },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
            )

            // Shown only while non-null; both a new submit and a mode switch set it back to null.
            error.value?.let { msg ->
                Text(
                    msg,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            Button(
                onClick = {
                    if (!canSubmit) return@Button
                    loading.value = true
                    error.value = null
                    scope.launch {
                        // Any exception from building credentials or from the call, including HTTP
                        // and I/O errors, becomes a failed Result instead of crashing.
                        val result = runCatching {
                            // Email and name are trimmed but the password is sent exactly as
                            // typed; name is always included, even in login mode.
                            val creds = AuthCredentials(
                                email = email.value.trim(),
                                password = password.value,
                                name = name.value.trim(),
                            )
                            // isRegister is the value captured when the button lambda was created,
                            // so the endpoint matches the mode shown at tap time.
                            if (isRegister) ApiClient.api.authRegister(creds)
                            else ApiClient.api.authLogin(creds)
                        }
                        // Both branches reset loading before anything else touches the UI, so the
                        // button is usable again after an error.
                        result.fold(
                            onSuccess = { resp ->
                                prefs.setAuth(
                                    token = resp.token,
                                    userId = resp.user.id,
                                    userEmail = resp.user.email,
                                    userName = resp.user.name,
                                )
                                loading.value = false
                                // 登录成功后返回上一页。
                                nav.popBackStack()
                            },
                            onFailure = { e ->
                                loading.value = false
                                error.value = when (e) {
                                    is HttpException -> {
                                        // 错误详情在 body 的 detail 字段: {"detail":"..."}
                                        val detail = try {
                                            // With no error body the text is empty and parsing
                                            // throws, which the catch turns into null. Example:
                                            // {"detail":"bad password"} gives a JSON primitive
                                            // whose toString is "\"bad password\"", and trim('"')
                                            // leaves bad password.
                                            val body = e.response()?.errorBody()?.string().orEmpty()
                                            (Json.parseToJsonElement(body) as? JsonObject)
                                                ?.get("detail")?.toString()?.trim('"')
                                        } catch (_: Throwable) { null }
                                        // If the body had no usable detail, the HTTP exception
                                        // message is used. The outer elvis supplies the network
                                        // hint only when this and every other branch give null.
                                        detail ?: e.message
                                    }
                                    else -> e.message
                                } ?: "请求失败,请检查网络"
                            },
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                enabled = canSubmit,
            ) {
                // While loading, a spinner replaces the label. The button also stays disabled
                // because canSubmit includes !loading.
                if (loading.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text(
                        if (isRegister) "立即注册" else "立即登录",
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }

            // 切换 login/register
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    if (isRegister) "已有账号?" else "还没注册?",
                    style = MaterialTheme.typography.bodySmall,
                )
                // Flips between the two mode strings and clears any stale error. Entered email,
                // password and name are left untouched.
                TextButton(onClick = {
                    mode.value = if (isRegister) "login" else "register"
                    error.value = null
                }) {
                    Text(if (isRegister) "去登录" else "去注册")
                }
            }
        }
    }
}
