// Stand-in for the app's backend (its servers cannot be had): the device side, the activation of a
// Beidou card the server holds as not activated ("inactiveCards" in backend-data.json) until the
// account's user activates it (card/activate, DeviceActivateActivity).
package standin;

import com.google.gson.JsonElement;

import java.util.HashSet;
import java.util.Set;

class BackendDevice {

    /** Cards activated since the server started */
    private static final Set<String> activated = new HashSet<>();

    static void register() {
        Backend.route("card/activate", r -> {
            if (Backend.accounts().get(r.get("username", "")) == null) {
                return Backend.envelope("002", "用户不存在", null);
            }
            String card = r.get("cardNumber", "");
            if (isActive(card)) {
                return Backend.envelope("003", "未获得入网激活授权", null);
            }
            synchronized (activated) {
                activated.add(card);
            }
            return Backend.envelope("000", "激活成功", null);
        });
    }

    /** Whether the card may be bound: not listed as inactive, or activated since. */
    static boolean isActive(String card) {
        JsonElement inactive = Backend.data().get("inactiveCards");
        if (inactive == null) {
            return true;
        }
        for (JsonElement e : inactive.getAsJsonArray()) {
            if (e.getAsString().equals(card)) {
                synchronized (activated) {
                    return activated.contains(card);
                }
            }
        }
        return true;
    }
}
