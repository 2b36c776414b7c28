/*
 * Plain holder for a purchase's response code and product id.
 */
package elleMex.social;

class GooglePlayBuyResult {
    public int responseCode;
    public String productId;

}
