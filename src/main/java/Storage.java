/*
 * Opens jar resources as data streams and wraps MIDP record stores. Each store call opens, acts on
 * and closes the store itself and swallows failures, so callers see only null or no effect.
 */
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

/**
 * Resources of the jar, and records kept in the phone's record stores.
 */
public final class Storage {

	public static final DataInputStream openStream (final String path) {
		return new DataInputStream(Storage.class.getResourceAsStream(path));
	}

	public static final boolean exists (final String store) {

		// listRecordStores gives null when the MIDlet owns no store, which the loop condition
		// checks.
		final String[] names = RecordStore.listRecordStores();

		for (int i=0;names != null && i<names.length;i++) {
			if (names[i].equals(store)) return true;
		}

		return false;

	}

	public static final void delete (final String store) {

		try {
			RecordStore.deleteRecordStore(store);
		} catch (Exception e) {}

	}

	// Appends a record; a new store numbers its records 1, 2, ...
	public static final void save (final String store, final byte[] data) {

		try {

			final RecordStore rs = RecordStore.openRecordStore(store, true);
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();

		} catch (Exception e) {}

	}

	public static final void save (final String store, final int id, final byte[] data) {

		try {

			final RecordStore rs = RecordStore.openRecordStore(store, true);
			// setRecord fails on an id the store lacks, and that failure is dropped silently.
			rs.setRecord(id, data, 0, data.length);
			rs.closeRecordStore();

		} catch (Exception e) {}

	}

	public static final byte[] readBytes (final String store, final int id) {

		try {

			// The store is not created here: a missing store or id ends in the catch and gives
			// null.
			final RecordStore rs = RecordStore.openRecordStore(store, false);
			final byte[] data = rs.getRecord(id);
			rs.closeRecordStore();
			return data;

		} catch (Exception e) {
			return null;
		}

	}

}
