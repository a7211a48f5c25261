/*
 * Holds one alliance entry: a country ID and its remaining months.
 */
package entity;

public class Alliance {
	public byte countryId;//国家ID
	public byte Months;//同盟剩余持续月份
	public Alliance(){
		
	}
	public Alliance(byte countryId, byte months){
		this.countryId = countryId;
		this.Months = months;
	}
}
