package in.qualavel.inspiring.models;

/**
 * One row of the Quotes table. The quote text goes in through setComment and comes out through
 * getQuote.
 */
public class Quotes {

    private int id;
    private String quote;
    private String author;
    private int liked;
    private int date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuote() {
        return quote;
    }

    public void setComment(String quote) {
        this.quote = quote;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * 1 means liked.
     */
    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    /**
     * Day of month stored in the date column.
     */
    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }
}
