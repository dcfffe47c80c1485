/*
 * Builds numbered snapshot image URLs from one base .jpg URL through a shared instance.
 */
package net.fentanix.cookietv.util;

public class ImageUrlFomat {
    public static ImageUrlFomat instance;


    public static ImageUrlFomat getInstance() {
        if (instance == null) {
            instance = new ImageUrlFomat();
        }
        return instance;
    }

    /**
     * Keeps the text before the first .jpg match and appends _1.jpg through _count.jpg, so a/b.jpg
     * with count 3 gives a/b_1.jpg, a/b_2.jpg and a/b_3.jpg. A null URL returns null, and a count
     * of 0 returns an empty array.
     */
    public String[] getSnapUrl(int count, String istockUrl){

        if(istockUrl==null){
            return null;
        }
        String[] img = new String[count];
        // split takes a regular expression, so the dot matches any character, not only a literal
        // dot.
        String splitArray[] = istockUrl.split(".jpg");
        int k=0;
        for(int i =0; i<img.length; i++){
            k++;
            img[i] = splitArray[0] +"_"+k+".jpg";
        }

        return img;
    }
}
