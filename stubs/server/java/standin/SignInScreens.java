// Stand-in for the outside sign-in screens and servers of Google Sign-In and Facebook Login: the real SDKs run in the
// app, but on the phone the test or start command plays there is no Google Play services, no Facebook app or page to
// sign in on, and no Google/Facebook server. So when the app opens the SDK's sign-in screen for a result (Google's
// SignInHubActivity, Facebook's FacebookActivity), the launcher does not show it: the user answers it with the step
// "pick:<email>[,<name>]" (the account the user picks) or "back" (cancel), and the answer goes back to the app as the
// SDK's own result intent, which the app's code hands to the SDK unchanged. The picked account's id is the same for the
// same e-mail each time. Facebook's profile request (Graph API /me) fails here (the SDK's request does not go through
// the JVM's URL connection), so after a Facebook pick the app goes on without the e-mail, as when Facebook gives none.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.*;

import static org.robolectric.Shadows.shadowOf;

public final class SignInScreens {
    static final String GOOGLE = "com.google.android.gms.auth.api.signin.internal.SignInHubActivity";
    static final String FACEBOOK = "com.facebook.FacebookActivity";

    /** True when the intent opens an outside sign-in screen, which the user answers with pick: or back. */
    public static boolean isOutside(Intent intent) {
        String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
        return name.equals(GOOGLE) || name.equals(FACEBOOK);
    }

    /** The user's answer on the outside screen opened by request from requester: account "email[,name]", or null to cancel. */
    public static void answer(Activity requester, Intent request, String account) throws Exception {
        boolean google = request.getComponent().getClassName().equals(GOOGLE);
        Intent data = new Intent();
        int resultCode = Activity.RESULT_CANCELED;
        if (account != null) {
            String email = account.split(",")[0].trim();
            String name = account.contains(",") ? account.substring(account.indexOf(',') + 1).trim() : email.substring(0, email.indexOf('@'));
            String id = "" + (1000000000L + (email.toLowerCase(Locale.ROOT).hashCode() & 0x7fffffffL));
            String token = (google ? "google-" : "facebook-") + UUID.randomUUID();
            resultCode = Activity.RESULT_OK;
            if (google) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("id", id);
                json.put("tokenId", token);
                json.put("email", email);
                json.put("displayName", name);
                json.put("expirationTime", "" + (System.currentTimeMillis() / 1000 + 3600));
                json.put("obfuscatedIdentifier", id);
                json.put("grantedScopes", List.of("openid", "email", "profile"));
                data.putExtra("googleSignInAccount", GoogleSignInAccount.zaa(new Gson().toJson(json)));
                data.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
            } else {
                Object loginRequest = request.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
                AccessToken accessToken = new AccessToken(token, com.facebook.FacebookSdk.getApplicationId(), id,
                        List.of("public_profile", "email"), List.of(), List.of(), AccessTokenSource.WEB_VIEW,
                        new Date(System.currentTimeMillis() + 3600000L), new Date(), new Date(System.currentTimeMillis() + 3600000L));
                Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
                Method tokenResult = result.getDeclaredMethod("createTokenResult", loginRequest.getClass(), AccessToken.class);
                tokenResult.setAccessible(true);
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.facebook.LoginFragment:Result", (android.os.Parcelable) tokenResult.invoke(null, loginRequest, accessToken));
                data.putExtras(bundle);
            }
        } else if (google) {
            data.putExtra("googleSignInStatus", new Status(12501));
        }
        shadowOf(requester).receiveResult(request, resultCode, data);
    }
}
