/*
 * Flat holder for product details, with the offer details kept as strings rather than objects.
 */
package elleMex.social;

class ProductDetailsData {

    public String productId;
    public String title;
    public String productType;
    public String subscriptionOfferDetails;
    public String oneTimePurchaseOfferDetails;
    public String description;
    public String name;
}
