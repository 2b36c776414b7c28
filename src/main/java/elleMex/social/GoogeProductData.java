/*
 * Plain holder pairing a product id with its product type.
 */
package elleMex.social;

class GoogeProductData {

    public String productId;
    public String productType;
}
