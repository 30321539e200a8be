// Stand-in for the app's backend (its servers cannot be had): the account area's satellite side.
// The satellite login (packet 0x6A: phone, the login segments still wanted, password) is checked
// against the account and answered with the login segments 0x6B the app parses
// (HailiaoHandler / HailiaoMethod.castStringArrayToLoginInfoDto), or with the bare "completed"
// segment 0 when phone or password is wrong; the name change (0x0A: the name in GBK) stores the
// name on the account of the sending box's card and answers the receipt 0x03.
package standin;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class BackendAccount {

    static void register() {
        BackendSatellite.command("6A", BackendAccount::satelliteLogin);
        BackendSatellite.command("0A", BackendAccount::setName);
    }

    /** Body: phone (5 bytes), segment 1 wanted (1), segments 2..5 wanted (4 x 1 byte, 01 = wanted), password (ASCII). */
    private static String satelliteLogin(String fromCard, String body) {
        if (body.length() < 20) {
            return "00006B00";
        }
        String phone = new BigInteger(body.substring(0, 10), 16).toString();
        String password = new String(BackendSatellite.hexToBytes(body.substring(20)), StandardCharsets.ISO_8859_1);
        BackendAccounts.Account a = Backend.accounts().get(phone);
        if (a == null || !a.password.equals(password)) {
            Backend.log("satellite login refused for " + phone);
            return "00006B00";
        }
        String token = Backend.accounts().login(a, null);
        synchronized (Backend.accounts()) {
            a.cardNumber = fromCard;
        }
        Backend.log("satellite login of " + phone + " from card " + fromCard);
        JsonObject data = Backend.data();
        JsonObject system = data.getAsJsonObject("systemContact");
        BackendVip.Member vip = BackendVip.member(a.phone);
        String[] segments = {
                token + "," + (a.name == null ? "" : a.name) + ",0",
                // balance, messages left, VIP level, VIP valid time (the account's VIP record), server
                // card, satellite phone (0 = none)
                a.balance + "," + vip.smsNumber + "," + vip.level + "," + vip.vtime + ","
                        + data.get("serverCardNumber").getAsString() + "," + (a.lsatphone.isEmpty() ? "0" : a.lsatphone),
                // system contact name and account, team name and id (none), track link
                system.get("name").getAsString() + "," + system.get("account").getAsString() + ",,,"
                        + Backend.baseUrl() + "web/trace",
                contacts(a.sosMobs, a.sosNames),
                contacts(new String[0], new String[0])};
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            boolean wanted = i == 0 || "01".equals(body.substring(10 + i * 2, 12 + i * 2));
            if (wanted) {
                String hex = i < 3 ? BackendSatellite.gbkHex(segments[i]) : segments[i];
                answer.append(answer.length() == 0 ? "" : "\n").append("00006B0").append(i + 1).append(hex);
            }
        }
        return answer.toString();
    }

    /** Count (1 byte), the phones (5 bytes each), then the names in GBK, comma-separated. */
    private static String contacts(String[] mobs, String[] names) {
        StringBuilder phones = new StringBuilder();
        StringBuilder text = new StringBuilder();
        int count = 0;
        for (int i = 0; i < mobs.length; i++) {
            if (!mobs[i].isEmpty()) {
                phones.append(BackendSatellite.dcmToHex(mobs[i], 5));
                text.append(count == 0 ? "" : ",").append(names[i]);
                count++;
            }
        }
        return BackendSatellite.dcmToHex(String.valueOf(count), 1) + phones + BackendSatellite.gbkHex(text.toString());
    }

    /** Body: the new name in GBK; receipt 00 + the stored name, or 01 when no account has the card. */
    private static String setName(String fromCard, String body) {
        String name = new String(BackendSatellite.hexToBytes(body), java.nio.charset.Charset.forName("GBK")).trim();
        BackendAccounts.Account a = Backend.accounts().byCard(fromCard);
        if (a == null || name.isEmpty()) {
            return "00000301";
        }
        synchronized (Backend.accounts()) {
            a.name = name;
        }
        Backend.log("name of " + a.phone + " set to " + name + " over satellite");
        return "00000300" + BackendSatellite.gbkHex(name);
    }
}
