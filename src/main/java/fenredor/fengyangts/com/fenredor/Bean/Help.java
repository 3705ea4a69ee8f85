package fenredor.fengyangts.com.fenredor.Bean;

/**
 * A help entry; answer is HTML.
 */
public class Help {
    private String question;
    /**
     * HTML text, so show it through an HTML-capable view.
     */
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
