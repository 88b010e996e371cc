/*
 * Stand-in for the operator's SMS billing SDK (SmsSender), which cannot be
 * had here. It sends nothing: every send ends with a failing result and
 * sentCount never grows, so every purchase stays unpaid. Only a test's own
 * call to answerPaid(true) makes sends succeed.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class SmsSender {
	public static int sentCount = 0;
	private static boolean sending = false;
	private static int result = -1;
	private static boolean paid = false;

	/** For tests only: whether the operator answers the next sends as paid. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public static boolean isSending() {
		return sending;
	}

	/** 0 when the last send succeeded, otherwise a failure code. */
	public static int getResult() {
		return result;
	}

	public void sendAsync(final int count, String number, String text) {
		sending = true;
		result = -1;
		new Thread() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				if (paid) {
					sentCount += count;
					saveSentCount(sentCount);
					result = 0;
				} else {
					result = 1;
				}
				sending = false;
			}
		}.start();
	}

	public static int readSentCount() {
		try {
			RecordStore store = RecordStore.openRecordStore("smscount", true);
			int count = 0;
			if (store.getNumRecords() > 0) {
				byte[] data = store.getRecord(1);
				count = data[0];
			}
			store.closeRecordStore();
			return count;
		} catch (Exception e) {
			return 0;
		}
	}

	public static void saveSentCount(int count) {
		try {
			RecordStore store = RecordStore.openRecordStore("smscount", true);
			byte[] data = new byte[]{(byte) count};
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, 1);
			} else {
				store.addRecord(data, 0, 1);
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
