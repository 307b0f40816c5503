/*
 * Serializable value object for one product entry: a title and subtitle, an image link, a purchase
 * link and two prices, each with a plain getter and setter and no checks or derived values.
 */
package au.com.valtevio.today.beans.comment;

import java.io.Serializable;

public class Commodity implements Serializable
{

	private String buyUrl;

	/**
	 * Prices are held as text exactly as set; nothing here parses, compares or formats them, so
	 * any number handling is left to the caller.
	 */
	private String currentPrice;

	/**
	 * Primitive int, so an entry whose id was never set reports 0 rather than null.
	 */
	private int id;

	private String imgUrl;

	private String originalPrice;

	private String subTitle;

	private String title;

	public String getBuyUrl()
	{
		return buyUrl;
	}

	public String getCurrentPrice()
	{
		return currentPrice;
	}

	public int getId()
	{
		return id;
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	public String getOriginalPrice()
	{
		return originalPrice;
	}

	public String getSubTitle()
	{
		return subTitle;
	}

	public String getTitle()
	{
		return title;
	}

	public void setBuyUrl(String buyUrl)
	{
		this.buyUrl = buyUrl;
	}

	/**
	 * @param currentPrice
	 *            the currentPrice to set
	 */
	public void setCurrentPrice(String currentPrice)
	{
		this.currentPrice = currentPrice;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id)
	{
		this.id = id;
	}

	/**
	 * @param imgUrl
	 *            the imgUrl to set
	 */
	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

	/**
	 * @param originalPrice
	 *            the originalPrice to set
	 */
	public void setOriginalPrice(String originalPrice)
	{
		this.originalPrice = originalPrice;
	}

	/**
	 * @param subTitle
	 *            the subTitle to set
	 */
	public void setSubTitle(String subTitle)
	{
		this.subTitle = subTitle;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

}
