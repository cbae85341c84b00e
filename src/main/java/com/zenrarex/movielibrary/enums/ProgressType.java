/*
 * Each constant splits a progress bar of width 100 into ProgressLine segments for a given
 * fraction. In every constant the widths add up to 100, and they stay non-negative for fractions 0
 * to 100. The constants differ only in how the segments flagged true move as the fraction grows.
 */
package com.zenrarex.movielibrary.enums;

import com.zenrarex.movielibrary.data.ProgressLine;

public enum ProgressType {
    NO_PROGRESS {
        @Override
        public ProgressLine[] getProgressBarItems(int fraction) {
            // The fraction is ignored: one segment flagged false covers the whole width.
            return new ProgressLine[]{new ProgressLine(false, 100)};
        }
    },
    SIMPLE {
        @Override
        public ProgressLine[] getProgressBarItems(int fraction) {
            // The true part grows from the left: 30 gives [true 30, false 70].
            return new ProgressLine[]{
                    new ProgressLine(true, fraction),
                    new ProgressLine(false, 100 - fraction),
            };
        }
    },
    SIMPLE_TWO_SIDE {
        @Override
        public ProgressLine[] getProgressBarItems(int fraction) {
            // Below 50 the true part grows twice as fast (30 gives [true 60, false 40]). From 50
            // it shrinks from the left (70 gives [false 40, true 60]), so it fills at 50 and
            // empties at 100.
            if (fraction < 50) {
                return new ProgressLine[]{
                        new ProgressLine(true, fraction * 2),
                        new ProgressLine(false, 100 - fraction * 2),
                };
            }
            else {
                return new ProgressLine[]{
                        new ProgressLine(false, (fraction - 50) * 2),
                        new ProgressLine(true, 100 - (fraction - 50) * 2),
                };
            }
        }
    },
    ADVANCED {
        private static final int SIZE = 20;
        @Override
        public ProgressLine[] getProgressBarItems(int fraction) {
            // A true window of width SIZE is centred on the fraction and clipped at the edges: 5
            // gives [true 15, false 85], 50 gives [false 40, true 20, false 40], and 95 gives
            // [false 85, true 15].
            if (fraction < SIZE / 2) {
                return new ProgressLine[]{
                        new ProgressLine(true, fraction + SIZE / 2),
                        new ProgressLine(false, 100 - fraction - SIZE / 2),
                };
            }
            else if (fraction > 100 - SIZE / 2) {
                return new ProgressLine[]{
                        new ProgressLine(false, fraction - SIZE / 2),
                        new ProgressLine(true, 100 - fraction + SIZE / 2),
                };
            }
            else {
                return new ProgressLine[]{
                        new ProgressLine(false, fraction - SIZE / 2),
                        new ProgressLine(true, SIZE),
                        new ProgressLine(false, 100 - fraction - SIZE / 2),
                };
            }
        }
    },
    ADVANCED2 {
        private static final int MAX = 100;
        private static final int SIZE = 20;
        @Override
        public ProgressLine[] getProgressBarItems(int fraction) {
            /*
            last 20%+ = 120%
            120/100 = x/fraction
            100x = 120 * fraction
            100x = 120 * fraction

            fraction | x
                100  | 120
                87   | 104.4
                83   | 99.6
            * */

            fraction = fraction * (MAX + SIZE) / 100;
            // After integer scaling to 0..120 and this shift, fraction is the window's left edge,
            // from -20 to 100, so the window slides fully in and fully out. For example, 50
            // becomes 60 and then 40.
            fraction -= SIZE;
            ProgressLine[] res;
            // An input of 10 becomes 12 and then -8, so sum is 12, giving [true 12, false 88]; an
            // input of 0 gives a true segment of width 0.
            if (fraction < 0) {
                int sum = fraction + SIZE;
                res = new ProgressLine[]{
                        new ProgressLine(true, sum),
                        new ProgressLine(false, MAX - sum),
                };
            }
            else if (fraction >= 0 && fraction < MAX - SIZE) {
                res = new ProgressLine[]{
                        new ProgressLine(false, fraction),
                        new ProgressLine(true, SIZE),
                        new ProgressLine(false, MAX - fraction - SIZE),
                };
            }
            else {
                // An input of 90 becomes 108 and then 88, giving [false 88, true 12]; 100 gives
                // [false 100, true 0].
                res = new ProgressLine[]{
                        new ProgressLine(false, fraction),
                        new ProgressLine(true, MAX - fraction),
                };
            }
            return res;
        }
    },
    ;

    public abstract ProgressLine[] getProgressBarItems(int fraction);
}
