/*
 * Returns a country code for the device: the SIM's country ISO code when there is one, otherwise
 * the default locale's country in lower case, or "error" if that is null.
 */
package launcher.ads;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public final class CountryUtils {
    public static String getCountryCode(Context context) {
        String code;
        Locale locale = Locale.getDefault();
        code = null;
        // Any Throwable from the telephony lookup is printed and treated like an empty SIM code.
        try {
            code = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
        if (TextUtils.isEmpty(code))
            code = locale.getCountry().toLowerCase();
        if (code == null)
            code = "error";
        return code;
    }

}
