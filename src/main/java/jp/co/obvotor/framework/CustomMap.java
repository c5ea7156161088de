/*
 * Stores value arrays under composite key arrays, linking each key array to its values through a
 * shared sequence number in two maps. get finds a match by scanning every entry.
 */
package jp.co.obvotor.framework;

import java.util.HashMap;
import java.util.Map;

public class CustomMap {

	private HashMap<Integer, Object[]> keyMap;
	private HashMap<Integer, Object[]> valueMap;

	private int keyCount;
	private int sequenceNo = 0;

	public CustomMap(int keyCount, int valueCount) {
		this.keyCount = keyCount;
		// The counts only set the maps' initial sizes and do not limit how many entries they hold.
		keyMap = new HashMap<Integer, Object[]>(keyCount);
		valueMap = new HashMap<Integer, Object[]>(valueCount);
	}

	/**
	 * Existing entries are never replaced: putting the same keys twice keeps both, and get returns
	 * whichever its HashMap iteration reaches first.
	 */
	public void put(Object[] keys, Object[] values) {
		sequenceNo++;
		keyMap.put(sequenceNo, keys);
		valueMap.put(sequenceNo, values);
	}

	public Object[] get(Object[] keys) {
		for (Map.Entry<Integer, Object[]> entry : keyMap.entrySet()) {
			boolean isAllEqual = true;
			// Only the first keyCount elements are compared, so longer key arrays match on that
			// prefix alone.
			for (int keyIndex = 0; keyIndex < keyCount; keyIndex++) {
				if (!entry.getValue()[keyIndex].equals(keys[keyIndex])) {
					isAllEqual = false;
					break;
				}
			}
			if (isAllEqual) {
				return valueMap.get(entry.getKey());
			}
		}
		return null;
	}

}
