/*
 * Defines nine fixed characters, each pairing a number from 1 to 9 with a string resource id for
 * its name, and looks one up by number.
 */
package jp.co.obvotor.framework.vocaloid;

import jp.co.obvotor.framework.R;

public interface Vocaloid {
    public static enum Chara {
        MIKU(1, R.string.miku),
        RIN(2, R.string.rin),
        LEN(3, R.string.len),
        LUKA(4, R.string.luka),
        GUMI(5, R.string.gumi),
        KAITO(6, R.string.kaito),
        MEIKO(7, R.string.meiko),
        LILY(8, R.string.lily),
        GAKUPO(9, R.string.gakupo),
        ;
        public int charaNo;
        public int nameStringId;
        private Chara(int charaNo, int nameStringId) {
            this.charaNo = charaNo;
            this.nameStringId = nameStringId;
        }
        /**
         * Scans values() in declaration order and returns null for any number outside 1 to 9, so
         * callers must handle a missing match.
         */
        public static Chara getChara(int charaNo) {
            for (Chara chara : values()) {
                if (charaNo == chara.charaNo) {
                    return chara;
                }
            }
            return null;
        }
    }
}
