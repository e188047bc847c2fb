/*
 * Builds the inherited image search with a fixed access key, secret key and associate tag.
 */
package solvato;

public final class AffiliateConfig extends AmazonImageSearch{
		
	public AffiliateConfig(){
		super("YOUR_ACCESS_KEY_ID","YOUR_SECRET_ACCESS_KEY","YOUR_ASSOCIATE_TAG");
	}
}
