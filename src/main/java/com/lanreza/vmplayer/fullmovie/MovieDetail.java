package com.lanreza.vmplayer.fullmovie;

import java.io.Serializable;
import java.util.List;

/**
 * Movie record with string fields and raw lists. Serializing it also requires every element of
 * episodes and trailers to be serializable.
 */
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

	public MovieDetail() {
	}

	/**
	 * Takes language before rating, unlike the field order. Duration, country, studio, episodes
	 * and trailers remain null here, and favorite starts false.
	 */
	public MovieDetail(String movieId, String title, String coverUrl, String director, String genre, String year, String language, String rating, String actors, String summary) {
		this.movieId = movieId;
		this.title = title;
		this.coverUrl = coverUrl;
		this.director = director;
		this.genre = genre;
		this.year = year;
		this.language = language;
		this.rating = rating;
		this.favorite = false;
		this.actors = actors;
		this.summary = summary;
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

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getStudio() {
		return studio;
	}

	public void setStudio(String studio) {
		this.studio = studio;
	}

	public List getEpisodes() {
		return episodes;
	}

	public void setEpisodes(List episodes) {
		this.episodes = episodes;
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public List getTrailers() {
		return trailers;
	}

	public void setTrailers(List trailers) {
		this.trailers = trailers;
	}

}
