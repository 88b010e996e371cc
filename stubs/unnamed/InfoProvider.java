/*
 * Stand-in for the operator's SMS billing SDK (InfoProvider): the device
 * facts come from the host's system properties, absent ones as empty
 * strings, and the code tables answer for platform 0 and 1.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class InfoProvider {
	private static MIDlet midlet;
	private static String[][] codeTable = {{"JG1", "1066170071"}, {"JG2", "1066170072"}, {"JG4", "1066170074"}};

	public InfoProvider(MIDlet owner) {
		midlet = owner;
	}

	/** 1 when the MIDlet's SMS-Variant property says 1, else 0. */
	public static int getVariant() {
		String variant = midlet == null ? null : midlet.getAppProperty("SMS-Variant");
		return "1".equals(variant) ? 1 : 0;
	}

	/** Platform 0: command and number for a message worth {@code units} yuan. */
	public static String[] getCodes(int units) {
		for (int i = 0; i < codeTable.length; i++) {
			if (codeTable[i][0].equals("JG" + units)) {
				return new String[]{codeTable[i][0], codeTable[i][1]};
			}
		}
		return new String[2];
	}

	/** Platform 1: command and number for purchase {@code item} of game {@code gameId}. */
	public String[] getInfoPair(int item, int gameId) {
		return new String[]{"JG" + gameId + "0" + item, "1066170073"};
	}

	public static String getModel() {
		String platform = property("microedition.platform");
		int slash = platform.indexOf('/');
		return slash < 0 ? platform : platform.substring(0, slash);
	}

	public static String getFirmware() {
		String platform = property("microedition.platform");
		int slash = platform.indexOf('/');
		return slash < 0 ? "" : platform.substring(slash + 1);
	}

	public static String getImsi() {
		String imsi = property("IMSI");
		return imsi.length() > 0 ? imsi : property("com.nokia.mid.imsi");
	}

	public static String getLanguage() {
		String locale = property("microedition.locale");
		int dash = locale.indexOf('-');
		return dash < 0 ? locale : locale.substring(0, dash);
	}

	public static String getRegion() {
		String locale = property("microedition.locale");
		int dash = locale.indexOf('-');
		return dash < 0 ? "" : locale.substring(dash + 1);
	}

	private static String property(String name) {
		String value = System.getProperty(name);
		return value == null ? "" : value;
	}
}
