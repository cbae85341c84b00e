/*
 * Generates and validates 20-character hex tokens made of five 4-digit blocks, where block i is a
 * positive multiple of BLOCKS[i]. EverMovieServiceImpl puts a fresh token into its request URLs.
 * generate and check share only the static constants and one Random.
 */
package com.zenrarex.movielibrary.service.movie.impl.ace;

import java.util.Random;

/**
 * Pepper generator and checker.
 */
public class Pepper {
    private static final int RADIX = 16;
    private static final int BLOCK_SIZE = 4;

    // 16 bits, i.e. BLOCK_SIZE hex digits per block
    private static final int MAX_BLOCK = pow2(16);
    /**
     * Per-block divisors: 889, 614, 153, 886 and 2. Each is far below MAX_BLOCK, so every multiple
     * that generate picks fits in four hex digits.
     */
    private static final int[] BLOCKS = {pow2(7) + 761, pow2(3) + 606, pow2(4) + 137, pow2(6) + 822, pow2(1)};
    private static final Random r = new Random();

    private static final int pow2(int e) {
        return (int) Math.pow(2, e);
    }

    public static String generate() {
        StringBuilder ret = new StringBuilder(BLOCKS.length * BLOCK_SIZE);
        for (int i = 0; i < BLOCKS.length; i++) {
            int maxMin = (MAX_BLOCK - BLOCKS[i]);
            int randomNumber = r.nextInt(maxMin);
            int numberDelta = randomNumber % BLOCKS[i];
            // Rounds randomNumber down to a multiple of BLOCKS[i] and adds one more. For 889,
            // random 1000 gives 889 + 1000 - 111 = 1778 = 2×889, hex "6f2", padded to "06f2".
            ret.append(leadzeros(Integer.toString(BLOCKS[i] + randomNumber - numberDelta, RADIX), BLOCK_SIZE));
        }

        return ret.toString();
    }

    private static String leadzeros(String str, int digits) {
        // Prefixes zeros, then drops as many leading characters as str has, leaving exactly digits
        // characters. For example, "379" becomes "0000379".substring(3) = "0379".
        return (zeros(digits) + str).substring(str.length());
    }

    private static String zeros(int num) {
        String s = "";
        for (int i = 0; i < num; i++)
            s += "0";
        return s;
    }

    /**
     * Accepts a token only if it has 20 characters and each block parses as hex to a multiple of
     * its divisor. A non-hex block makes parseInt throw NumberFormatException instead of returning
     * false. Diagnostics go to standard output.
     */
    public static boolean check(String pepper) {
        System.out.println(pepper);
        // check length
        if (pepper.length() != (BLOCKS.length * BLOCK_SIZE)) {
            System.out.println("not good size");
            return false;
        }

        // check multipliers
        for (int i = 0; i < BLOCKS.length; i++) {
            int blockNumber = Integer.parseInt( pepper.substring(i*BLOCK_SIZE, (i+1)*BLOCK_SIZE),  RADIX);
            if(blockNumber % BLOCKS[i] != 0) {
                System.out.println(blockNumber + " not multiplier of " + BLOCKS[i]);
                return false;
            }
        }


        return true;
    }

}
