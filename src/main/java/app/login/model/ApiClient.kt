/*
 * Sends HTTP GET requests through one shared OkHttp client and reports each outcome to a callback
 * as a nullable LoginResponse paired with a LoginError. Requests builds the URL from a base taken
 * from a system property, then adds the request name and the query parameters, and enqueues the
 * call. ResponseCallback runs later on an OkHttp background thread and maps the result to Ok,
 * Credentials or Connection. LoginError turns those outcomes into user-facing strings, and Ok
 * gives an empty string.
 */
package app.login.model

import android.content.Context
import android.net.ConnectivityManager
import app.model.LoginResponse
import com.talvonor.informer.R
import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import java.io.IOException

class ApiClient {
    class Requests {
        /**
         * Answers on the calling thread, before returning; the callback gets false when there is
         * no active network or it is not connected.
         */
        fun checkConnectivity(context: Context, callback: (Boolean) -> Unit) {
            val connectManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectManager.activeNetworkInfo
            callback(networkInfo != null && networkInfo.isConnected)
        }

        @Suppress("SameParameterValue")
        fun send(statusOnly: Boolean = false, request: String, params: Map<String, String>, callback: (LoginResponse?, LoginError) -> Unit) {
            // The trailing empty segment gives the URL a closing slash, so request "login" becomes
            // the base followed by "login/".
            val url = System.getProperty("informer.service", "https://service.example/").toHttpUrl().newBuilder()
                .addPathSegment(request)
                .addPathSegment("")
            // Each map entry becomes a query parameter, so every value travels in the URL of the
            // GET request.
            params.forEach { (key, value) -> url.addQueryParameter(key, value) }
            val httpRequest: Request = Request.Builder().url(url.build()).build()
            val call = httpClient.newCall(httpRequest)
            call.enqueue(ResponseCallback(statusOnly, callback))
        }

        private class ResponseCallback(
            val statusOnly: Boolean,
            val callback: (LoginResponse?, LoginError) -> Unit
        ) : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Network failures are reported as Connection.
                callback(null, LoginError.Connection)
            }

            override fun onResponse(call: Call, response: Response) {
                // Any status outside 200..299, such as 401 or 500, is reported as Credentials, not
                // Connection.
                if (response.code < 200 || response.code > 299) {
                    response.close()
                    return callback(null, LoginError.Credentials)
                }
                // A 2xx status alone counts as success; the body is not parsed, only closed
                if (statusOnly) {
                    response.close()
                    return callback(null, LoginError.Ok)
                }
                // string() reads the whole body and closes it; a response without a body leaves
                // body null.
                val body = response.body?.string()
                try {
                    var loginResponse: LoginResponse? = null
                    try {
                        // A body that is missing or cannot be mapped leaves loginResponse null and
                        // gives Credentials.
                        loginResponse = ObjectMapper().readValue(body, LoginResponse::class.java)
                    } catch (ex: Exception) { }
                    callback(loginResponse, if (loginResponse != null) LoginError.Ok else LoginError.Credentials)
                } catch (ex: JSONException) {
                    callback(null, LoginError.Credentials)
                }
            }
        }
    }

    enum class LoginError {
        Credentials, Connection, Ok;
        fun getMessage(context: Context) = when (this) {
            Credentials -> context.getString(R.string.error_wrong_credentials)
            Connection -> context.getString(R.string.error_no_internet)
            else -> ""
        }
    }

    companion object {
        @JvmField
        val helper = Requests()
        /**
         * One client is shared by every send call, so its connection pool and dispatcher threads
         * are reused.
         */
        val httpClient = OkHttpClient()
    }
}
