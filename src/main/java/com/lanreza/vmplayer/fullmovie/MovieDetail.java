/*
 * Serializable holder for one movie's detail values: mostly strings, with episodes and trailers as
 * raw lists. The accessors pair up by backing field rather than by name. setActors and getActors
 * share year, setViewCount and getViewCount share rating, setGenres and getGenres share language,
 * setLanguage and getLanguage share country, setStoryline and getStoryline share studio, setHasHd
 * and getHasHd share actors, and setRating and getRating share summary.
 */
package com.lanreza.vmplayer.fullmovie;

import java.io.Serializable;
import java.util.List;

public class MovieDetail implements Serializable {

	private String movieId;
	private String title;
	private String coverUrl;
	private String duration;
	private String director;
	private String genre;
	private String year;
	private String rating;
	private String language;
	private String country;
	private String studio;
	private List episodes;
	private String actors;
	private String summary;
	private List trailers;
	private boolean favorite;

	/**
	 * Leaves every reference field null and favorite false, so the values are filled in through
	 * the setters.
	 */
	public MovieDetail() {
	}

	/**
	 * Takes genres (kept in language) before viewCount (kept in rating), unlike the field order.
	 * Duration, country, studio, episodes and trailers remain null here, and favorite starts false.
	 */
	public MovieDetail(String movieId, String title, String coverUrl, String detailUrl, String year, String actors, String genres, String viewCount, String hasHd, String rating) {
		// Each argument goes to the field its matching getter reads; for example, actors comes
		// back from getActors, hasHd from getHasHd and rating from getRating.
		this.movieId = movieId;
		this.title = title;
		this.coverUrl = coverUrl;
		this.director = detailUrl;
		this.genre = year;
		this.year = actors;
		this.language = genres;
		this.rating = viewCount;
		this.favorite = false;
		this.actors = hasHd;
		this.summary = rating;
	}

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * Writes genre, the same field that the constructor's year argument fills.
	 */
	public void setYear(String year) {
		this.genre = year;
	}

	public String getActors() {
		return year;
	}

	public void setActors(String actors) {
		this.year = actors;
	}

	public String getViewCount() {
		return rating;
	}

	public void setViewCount(String viewCount) {
		this.rating = viewCount;
	}

	public String getGenres() {
		return language;
	}

	public void setGenres(String genres) {
		this.language = genres;
	}

	public String getLanguage() {
		return country;
	}

	public void setLanguage(String language) {
		this.country = language;
	}

	public String getStoryline() {
		return studio;
	}

	public void setStoryline(String storyline) {
		this.studio = storyline;
	}

	public List getEpisodes() {
		return episodes;
	}

	public void setEpisodes(List episodes) {
		this.episodes = episodes;
	}

	public String getHasHd() {
		return actors;
	}

	public void setHasHd(String hasHd) {
		this.actors = hasHd;
	}

	public String getRating() {
		return summary;
	}

	public void setRating(String rating) {
		this.summary = rating;
	}

	public List getTrailers() {
		return trailers;
	}

	public void setTrailers(List trailers) {
		this.trailers = trailers;
	}

}
