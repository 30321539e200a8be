// Stand-in for the app's backend (its servers cannot be had): the backend's satellite side. The
// device stand-in (BeidouBox) hands every message a box sends to the server's card number to
// BeidouBox.serverHandler; this answers the app-layer packets in the format the app's parser
// (HailiaoMethod) reads, using the same accounts as the HTTP side (Backend / BackendAccounts).
// Packets: 3-byte head "0000" + command byte, then the command's fields, all as hex.
package standin;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendSatellite {

    private static final Charset GBK = Charset.forName("GBK");

    /** Login (bind the box to an account): phone (5 bytes) + password + "model#os#app#machine#firmware". */
    static final String CMD_LOGIN = "08";
    static final String CMD_LOGIN_RECEIPT = "02";

    /** Login receipt error codes the app knows. */
    static final String LOGIN_WRONG_PASSWORD = "01";

    /** Answers one command's packets. */
    public interface Command {
        /**
         * @param fromCardNumber the sending box's card number
         * @param body           the packet after its head and command byte, as upper-case hex
         * @return the answer packet (hex, with its head), several one a line, or null for none
         */
        String answer(String fromCardNumber, String body);
    }

    private static final Map<String, Command> commands = new ConcurrentHashMap<>();
    private static final Map<String, Command> userMessages = new ConcurrentHashMap<>();

    /** Adds (or replaces) the answer for one command byte (two hex digits); the areas add theirs this way. */
    public static void command(String cmd, Command command) {
        commands.put(cmd.toUpperCase(Locale.US), command);
    }

    /**
     * Adds the answer for one user-message type byte: such a packet starts with its own message id
     * (never 0) in place of the "0000" head; the command gets the whole packet.
     */
    public static void userMessage(String type, Command command) {
        userMessages.put(type.toUpperCase(Locale.US), command);
    }

    private final BackendAccounts accounts;
    private final String serverCardNumber;
    private final int sosFreq;

    BackendSatellite(BackendAccounts accounts, String serverCardNumber, int sosFreq) {
        this.accounts = accounts;
        this.serverCardNumber = serverCardNumber;
        this.sosFreq = sosFreq;
    }

    /** Connects this to the device stand-in. */
    void install() {
        BeidouBox.serverHandler = new BeidouBox.ServerHandler() {
            @Override
            public List<String> onMessage(String fromCardNumber, String toCardNumber, String contentHex) {
                if (new BigInteger(toCardNumber).compareTo(new BigInteger(serverCardNumber)) != 0) {
                    return null;
                }
                String answer = answer(fromCardNumber, contentHex.toUpperCase(Locale.US));
                return answer == null ? Collections.<String>emptyList() : Arrays.asList(answer.split("\n"));
            }
        };
    }

    /** The answer packet for one packet from the box, or null when there is none. */
    String answer(String fromCardNumber, String contentHex) {
        if (contentHex.length() < 6) {
            return null;
        }
        String cmd = contentHex.substring(4, 6);
        Backend.log("satellite packet from " + fromCardNumber + ": " + contentHex);
        if (!contentHex.startsWith("0000")) {
            Command userMessage = userMessages.get(cmd);
            return userMessage == null ? null : userMessage.answer(fromCardNumber, contentHex);
        }
        if (CMD_LOGIN.equals(cmd)) {
            return login(fromCardNumber, contentHex.substring(6));
        }
        Command command = commands.get(cmd);
        return command == null ? null : command.answer(fromCardNumber, contentHex.substring(6));
    }

    private String login(String fromCardNumber, String body) {
        if (body.length() < 10) {
            return receiptError(LOGIN_WRONG_PASSWORD);
        }
        String phone = new BigInteger(body.substring(0, 10), 16).toString();
        String rest = new String(hexToBytes(body.substring(10)), Charset.forName("ISO-8859-1"));
        BackendAccounts.Account a = accounts.get(phone);
        // The password runs straight into the "#"-separated phone/app description.
        if (a == null || !rest.startsWith(a.password) || !rest.substring(a.password.length()).contains("#")) {
            Backend.log("satellite login refused for " + phone);
            return receiptError(LOGIN_WRONG_PASSWORD);
        }
        synchronized (accounts) {
            a.loggedIn = true;
            a.cardNumber = fromCardNumber;
        }
        Backend.log("satellite login of " + phone + " from card " + fromCardNumber);
        StringBuilder sb = new StringBuilder("0000").append(CMD_LOGIN_RECEIPT).append("00");
        sb.append(gbkHex(a.name == null ? "" : a.name)).append("00");
        for (int i = 0; i < 3; i++) {
            if (a.sosMobs[i].isEmpty()) {
                sb.append("FFFFFFFFFF");
            } else {
                sb.append(dcmToHex(a.sosMobs[i], 5)).append(gbkHex(a.sosNames[i]));
            }
            sb.append("00");
        }
        sb.append(dcmToHex(serverCardNumber, 3));
        sb.append(dcmToHex(String.valueOf(sosFreq), 2));
        sb.append(dcmToHex(String.valueOf(a.locationFreq), 2));
        sb.append(dcmToHex(String.valueOf(Math.round(a.balance * 100)), 3));
        return sb.toString();
    }

    private static String receiptError(String code) {
        return "0000" + CMD_LOGIN_RECEIPT + "01" + code;
    }

    static String gbkHex(String text) {
        return bytesToHex(text.getBytes(GBK));
    }

    /** Decimal number as a hex string of byteLen bytes. */
    static String dcmToHex(String decimal, int byteLen) {
        String hex = new BigInteger(decimal).toString(16).toUpperCase(Locale.US);
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i < byteLen * 2; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }

    static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    static byte[] hexToBytes(String hex) {
        List<Byte> out = new ArrayList<>();
        for (int i = 0; i + 2 <= hex.length(); i += 2) {
            out.add((byte) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        byte[] bytes = new byte[out.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = out.get(i);
        }
        return bytes;
    }
}
