// Stand-in for the app's backend (its servers cannot be had): the account state of the backend
// stand-in (see Backend): registered accounts, the SMS codes it issues, session tokens and
// certifications. Kept in memory for the life of the process.
package standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BackendAccounts {

    /** Purpose of an SMS code issued for login by code (the app's own purposes are MobKey names). */
    public static final String PURPOSE_LOGIN = "LOGIN";

    /** One registered user. */
    public static class Account {
        public final String phone;
        public String countryCode;
        public String password;
        public String name;
        public String avatar = "";
        /** Balance in yuan. */
        public double balance;
        public String token;
        /** Push device id of the device that logged in last. */
        public String deviceId;
        public boolean loggedIn;
        // Emergency contacts: index 0..2.
        public final String[] sosNames = {"", "", ""};
        public final String[] sosMobs = {"", "", ""};
        public String sosMail = "";
        /** SOS and safety-report contacts as the login answer returns them (JSON lists of {name, phone}). */
        public String sosContacts = "[]";
        public String okContacts = "[]";
        /** Rescue platform subscription: "1" on, "0" off. */
        public String rescueStatus = "0";
        public int locationFreq;
        /** Card number of the box bound to the account. */
        public String cardNumber;
        // Certification (real name).
        public boolean certified;
        public String realName = "";
        public String idCard = "";
        public String gender = "";
        /** The contacts who receive the location uploads (trace/modify), as JSON text */
        public String traceContacts = "[]";
        /** Satellite phone (XT LITE) bound to the account, "" = none. */
        public String lsatphone = "";

        Account(String phone) {
            this.phone = phone;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** Issued codes by phone + "/" + purpose. */
    private final Map<String, String> codes = new HashMap<>();
    /** The code last issued to each phone, whatever its purpose (what the phone's inbox shows last). */
    private final Map<String, String> lastCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public synchronized Account get(String phone) {
        return phone == null ? null : accounts.get(phone);
    }

    /** The account whose bound box has this card number (compared as numbers), or null. */
    /** Binds the box's card to the account; a card is bound to one account at a time. */
    public synchronized void bindCard(Account account, String cardNumber) {
        for (Account a : accounts.values()) {
            if (a != account && cardNumber.equals(a.cardNumber)) {
                a.cardNumber = null;
            }
        }
        account.cardNumber = cardNumber;
    }

    /** The account whose bound box has this card number, or null. */
    public synchronized Account byCard(String cardNumber) {
        for (Account a : accounts.values()) {
            if (a.cardNumber != null && cardNumber != null && a.cardNumber.matches("\\d+") && cardNumber.matches("\\d+")
                    && Long.parseLong(a.cardNumber) == Long.parseLong(cardNumber)) {
                return a;
            }
        }
        return null;
    }

    /** The account the satellite phone number is bound to, or null. */
    public synchronized Account byLsatphone(String lsatphone) {
        for (Account account : accounts.values()) {
            if (account.lsatphone.equals(lsatphone)) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account byToken(String token) {
        String phone = token == null ? null : tokens.get(token);
        return phone == null ? null : accounts.get(phone);
    }

    /**
     * Issues a new six-digit code for the phone and purpose; it replaces any earlier one.
     */
    public synchronized String issueCode(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + purpose, code);
        lastCodes.put(phone, code);
        return code;
    }

    /** The code last issued and not yet used, or null. */
    public synchronized String issuedCode(String phone, String purpose) {
        return codes.get(phone + "/" + purpose);
    }

    /** The code last sent to the phone, used or not, or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /**
     * Checks a code; a right code is used up.
     */
    public synchronized boolean useCode(String phone, String purpose, String code) {
        String key = phone + "/" + purpose;
        String issued = codes.get(key);
        if (issued != null && issued.equals(code)) {
            codes.remove(key);
            return true;
        }
        return false;
    }

    public synchronized Account register(String phone, String countryCode, String password, String name, int locationFreq) {
        Account account = new Account(phone);
        account.countryCode = countryCode;
        account.password = password;
        account.name = name;
        account.locationFreq = locationFreq;
        accounts.put(phone, account);
        return account;
    }

    /**
     * Starts a session: a new token (the old one stops working) and the device that holds it.
     */
    public synchronized String login(Account account, String deviceId) {
        if (account.token != null) {
            tokens.remove(account.token);
        }
        // "<uid>_<random>": the app reads the user id before the first "_" (UserManager.getTokenUid).
        account.token = account.phone + "_" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(account.token, account.phone);
        account.deviceId = deviceId;
        account.loggedIn = true;
        return account.token;
    }

    public synchronized void logout(Account account) {
        if (account.token != null) {
            tokens.remove(account.token);
        }
        account.token = null;
        account.loggedIn = false;
    }
}
