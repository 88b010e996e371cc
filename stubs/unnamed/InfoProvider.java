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
		return part("microedition.platform", '/', true);
	}

	public static String getFirmware() {
		return part("microedition.platform", '/', false);
	}

	public static String getImsi() {
		String imsi = property("IMSI");
		return imsi.length() > 0 ? imsi : property("com.nokia.mid.imsi");
	}

	public static String getLanguage() {
		return part("microedition.locale", '-', true);
	}

	public static String getRegion() {
		return part("microedition.locale", '-', false);
	}

	/** The part of a property before (first) or after the separator; without one, all of it or nothing. */
	private static String part(String name, char separator, boolean first) {
		String value = property(name);
		int at = value.indexOf(separator);
		if (at < 0) {
			return first ? value : "";
		}
		return first ? value.substring(0, at) : value.substring(at + 1);
	}

	private static String property(String name) {
		String value = System.getProperty(name);
		return value == null ? "" : value;
	}
}
