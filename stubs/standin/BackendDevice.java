// Stand-in for the app's backend (its servers cannot be had): the device side, the activation of a
// Beidou card the server holds as not activated ("inactiveCards" in backend-data.json) until the
// account's user activates it (card/activate, DeviceActivateActivity), and the firmware files that
// "firmware" in backend-data.json names (firmware/file/NAME, the bytes of stubs/standin/firmware/NAME;
// the images are 7-bit, so the text answer carries them unchanged).
package standin;

import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
        Backend.route("firmware/file/*", r -> {
            File file = new File("stubs/standin/firmware", new File(r.path).getName());
            try {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            } catch (IOException e) {
                throw new IllegalStateException("no firmware file " + file);
            }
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
