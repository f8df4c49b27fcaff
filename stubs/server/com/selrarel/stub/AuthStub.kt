// Stand-in for the backend's accounts: sign-up stores the user, sign-in checks the password, both
// answer a token and the user and set a session cookie; sign-out ends the session.
package com.selrarel.stub

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class AuthStub : StubModule {
    class User(val id: Int, val email: String, val password: String, val name: String)

    /** email → the registered user. */
    val users: MutableMap<String, User> = ConcurrentHashMap()

    /** session token → email of the signed-in user. */
    val sessions: MutableMap<String, String> = ConcurrentHashMap()

    override val routes = listOf(
        Route("POST", "api/v1/auth/register", ::register),
        Route("POST", "api/v1/auth/login", ::login),
        Route("POST", "api/v1/auth/logout", ::logout),
    )

    fun addUser(email: String, password: String, name: String = ""): User = synchronized(this) {
        User(users.size + 1, email, password, name).also { users[email] = it }
    }

    private fun field(c: Call, key: String): String = c.json[key]?.jsonPrimitive?.content.orEmpty()

    private fun register(c: Call): Reply {
        val email = field(c, "email")
        if (email.isBlank() || field(c, "password").isBlank()) return Reply.error(400, "邮箱和密码不能为空")
        if (users.containsKey(email)) return Reply.error(409, "该邮箱已注册")
        return signedIn(addUser(email, field(c, "password"), field(c, "name")))
    }

    private fun login(c: Call): Reply {
        val user = users[field(c, "email")]
        if (user == null || user.password != field(c, "password")) return Reply.error(401, "邮箱或密码错误")
        return signedIn(user)
    }

    private fun signedIn(u: User): Reply {
        val token = UUID.randomUUID().toString()
        sessions[token] = u.email
        return Reply.json(buildJsonObject {
            put("token", token)
            put("user", buildJsonObject {
                put("id", u.id)
                put("email", u.email)
                put("name", u.name)
                put("is_admin", 0)
                put("visit_count", 1)
            })
        }, headers = mapOf("Set-Cookie" to "session=$token; Path=/; Max-Age=2592000"))
    }

    private fun logout(c: Call): Reply {
        c.cookies["session"]?.let { sessions.remove(it) }
        return Reply.json(buildJsonObject { put("ok", true) }, headers = mapOf("Set-Cookie" to "session=; Path=/; Max-Age=0"))
    }

    override fun seed() {
        addUser("demo@selrarel.app", "demo1234", "演示用户")
    }
}
