package com.belvolor.stock.activity.generation;

import java.util.Random;

/**
 * Generate the random string
 *
 */
public class Generator {
    /** A random number object used to generate the random strings */
    private static volatile Random randGen = null;
    private static char[] numbersAndLetters = null;
    private static Object initLock = new Object();

    /**
     * generating the random string by randomLength
     * @param randomLength length of the string, null is returned when below 1
     * return a String object
     */
    public static final String randomString(int randomLength) {
        if (randomLength < 1) {
            return null;
        }

        if (randGen == null) {
            synchronized (initLock) {
                if (randGen == null) {
                    numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
                    randGen = new Random();
                }
            }
        }

        char randBuffer[] = new char[randomLength];
        for (int i = 0; i < randBuffer.length; i++) {
            randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
        }

        return new String(randBuffer);
    }
}
