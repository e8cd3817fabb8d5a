/*
 * Copies an array into a new array of newSize, keeping the leading elements that fit and leaving
 * added slots null.
 */
package de.elvetor.array;

public class ArrayHelper {

    public static Object[] resizeArray(Object[] oldArray, int newSize) {
        int oldSize = oldArray.length;
        Object[] newArray = new Object[newSize];
        int preserveLength = Math.min(oldSize, newSize);
        if (preserveLength > 0) {
            System.arraycopy(oldArray, 0, newArray, 0, preserveLength);
        }
        return newArray;
    }

}
