/*
 * Downloads a web page and extracts a display title from its raw HTML, storing it in the public
 * title field. The title is searched in three passes over tag text found by regex: an og:title
 * meta tag, then a meta tag quoting "title", then the first title element. Download and processing
 * times are logged under the "tempi" tag.
 */
package com.alriza.linkjoinmarks.service;

import android.content.Context;
import android.util.Log;

import com.aldatec.genericlibrary.exception.LoginException;
import com.aldatec.genericlibrary.exception.SessionExpiredException;
import com.aldatec.genericlibrary.webservice.WebPageHtmlCaller;
import com.aldatec.genericlibrary.webservice.result.EsitoWebService;
import com.talvotro.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlContentTypeHandler {

	/**
	 * Overwritten by each populateDataFinder call. It is null when no pass finds a title.
	 */
	public String title;
	
	public void populateDataFinder(String url, Context context) throws Exception, SessionExpiredException, LoginException {
		WebPageHtmlCaller caller = new WebPageHtmlCaller(url);
        Log.w("tempi","inizio scarico");
        long ora = System.currentTimeMillis();
		// The page is fetched with empty arguments, and the response value is taken as the whole
		// HTML.
		EsitoWebService esito = caller.webInvoke("", "");
        String html = esito.getValue();
        long nextOra = System.currentTimeMillis();
        Log.w("tempi","fine scarico : " + (nextOra-ora));

        ora = nextOra;
        nextOra = System.currentTimeMillis();
        Log.w("tempi","to lower : " + (nextOra - ora));


        ora = nextOra;
        title = trovaTitle(html);

        nextOra = System.currentTimeMillis();
        Log.w("tempi","fine elaborazione : " + (nextOra - ora));

	}

    private void stampaSystemOut(String messaggio) {
    }

	/**
	 * The order sets the priority: the first og:title meta wins, then a meta tag containing
	 * "title", then the first title element. The quote checks need double quotes, so single-quoted
	 * attribute values never match these two passes.
	 */
	private String trovaTitle(String html) {
		stampaSystemOut("\n\nOg title metadata : \n");
        List<String> listaTag = getTags(html,"<meta ",">");
		for (String tag : listaTag) {
			if (tag.toLowerCase().contains("\"og:title\"")) {
                stampaSystemOut(getAttribute(tag, "content"));
				return getAttribute(tag, "content");
			}
		}
        stampaSystemOut("\n\nTitle metadata : \n");
        listaTag = getTags(html,"<meta ",">");
        for (String tag : listaTag) {
            if (tag.toLowerCase().contains("\"title\"")) {
                stampaSystemOut(getAttribute(tag, "content"));
                return getAttribute(tag, "content");
            }
        }
        stampaSystemOut("\n\nTitolo : \n");
        listaTag = getTags(html,"<title>","</title>");
        // Returns inside the loop, so only the first title element counts. For example, getTags
        // gives " Hi " for "<TITLE> Hi </TITLE>", which trims to "Hi".
        for (String tag : listaTag) {
            tag = Util.replaceCaseInsensitive(tag, "<title>", "");
            tag = Util.replaceCaseInsensitive(tag, "</title>", "");
            tag = tag.trim();
            stampaSystemOut(tag);
            return tag;
        }

        return null;
	}

	/**
	 * Starts at the first case-insensitive occurrence of the attribute name. It then uses
	 * whichever quote character comes first and returns the trimmed text up to the next matching
	 * quote. For example, content='A "B"' has ' before ", so the result is A "B". A missing
	 * attribute or a missing closing quote makes substring throw StringIndexOutOfBoundsException.
	 */
	protected String getAttribute(String tag, String attribute) {
		String temp = tag.substring(tag.toLowerCase().indexOf(attribute.toLowerCase()));
		int apice = temp.indexOf("'");
		int virgolette = temp.indexOf("\"");
		String delimitatore = apice >= 0 && (virgolette < 0 || apice < virgolette) ? "'" : "\"";
		temp = temp.substring(temp.indexOf(delimitatore)+1);
		temp = temp.substring(0,temp.indexOf(delimitatore));
		temp = temp.trim();
		return temp;
	}


    /**
     * Returns the text between each start and end token, matching letters case-insensitively and
     * lazily, so each match stops at the first end token. "." does not cross newlines, so tags
     * spanning lines are not found. For example, tokens "<meta " and ">" on <meta name="x"> give
     * name="x".
     */
    private List<String> getTags(String html, String startToken, String endToken) {
        List<String> lista = new ArrayList<String>();

        String regex = creaRegexToken(startToken)+ "(.*?)" + creaRegexToken(endToken);
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(html);
        while (m.find()) {
            String valore = m.group();
            // Cutting by token lengths works because the pattern matches the tokens character for
            // character.
            valore = valore.substring(startToken.length(),valore.length()-endToken.length());
            lista.add(valore);
        }
        return lista;
    }



    // builds a case-insensitive pattern for the letters of the token
    private String creaRegexToken(String token) {
        String temp = "";

        for (char ch : token.toCharArray()) {
            if ((ch>='a' && ch<='z') || (ch>='A' && ch<='Z')) {
                // For example, "<title>" becomes "<[tT][iI][tT][lL][eE]>". Non-letters are copied
                // as they are, so the tokens must not contain regex metacharacters if they are to
                // match literally.
                String regex = "["+String.valueOf(ch).toLowerCase()+String.valueOf(ch).toUpperCase()+"]";
                temp += regex;
            } else {
                temp += ch;
            }
        }

        return temp;
    }



}
