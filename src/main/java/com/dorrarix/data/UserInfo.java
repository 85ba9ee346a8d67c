/*
 * Bean for a user's account state: balance, movies, playtimes, is_voip, voip, the two end times
 * and currenttime, all unparsed strings. Nothing here checks their format or compares the end
 * times with currenttime; callers convert and compare them. Every field stays null until it is
 * set, so readers must handle null.
 */
package com.dorrarix.data;

/**
 * 用户账户信息
 */
public class UserInfo {
	private String balance;
	private String movies;
	private String playtimes;
	private String is_voip;
	private String moviesEndtime;
	private String voip;
	private String voipEndtime;
	private String currenttime;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getMovies() {
		return movies;
	}

	public void setMovies(String movies) {
		this.movies = movies;
	}

	public String getPlaytimes() {
		return playtimes;
	}

	public void setPlaytimes(String playtimes) {
		this.playtimes = playtimes;
	}

	public String getIs_voip() {
		return is_voip;
	}

	public void setIs_voip(String is_voip) {
		this.is_voip = is_voip;
	}

	public String getMoviesEndtime() {
		return moviesEndtime;
	}

	public void setMoviesEndtime(String moviesEndtime) {
		this.moviesEndtime = moviesEndtime;
	}

	public String getVoip() {
		return voip;
	}

	public void setVoip(String voip) {
		this.voip = voip;
	}

	public String getVoipEndtime() {
		return voipEndtime;
	}

	public void setVoipEndtime(String voipEndtime) {
		this.voipEndtime = voipEndtime;
	}

	public String getCurrenttime() {
		return currenttime;
	}

	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}
}
