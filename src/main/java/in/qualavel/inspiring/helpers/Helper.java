/*
 * Shuffles a quote list in place with the Fisher–Yates method, each index i swapping with a random
 * index from 0 to i, and returns the same list object.
 */
package in.qualavel.inspiring.helpers;

import in.qualavel.inspiring.models.Quotes;

import java.util.List;
import java.util.Random;

public class Helper {

    public static List<Quotes> shuffleArray(List<Quotes> myarray) {

        Random rnd = new Random();
        for (int i = myarray.size() - 1; i >= 0; i--) {
            int j = rnd.nextInt(i + 1);

            // swap array elements
            Quotes object = myarray.get(j);
            myarray.set(j, myarray.get(i));
            myarray.set(i, object);
        }
        return myarray;
    }
}
