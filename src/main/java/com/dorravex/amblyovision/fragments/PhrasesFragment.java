/*
 * Shows a quote that is fetched asynchronously as JSON and stored in a GameRecord, then rendered
 * as HTML in which each word or each letter carries the fragment's primary or secondary colour.
 * Fetching starts as soon as the view is created, and the start button swaps the instruction
 * screen for the quote screen. The first start also builds a bottom bar that zooms, toggles the
 * blur mode, requests a Spanish translation or fetches a new quote. Every render goes through
 * updateQuotes and formatText, so a blur toggle, a colour change and the arrival of a quote all
 * redraw in the same way. The translation callback fills quote.translation, and a new fetch clears
 * the translation view so that the previous translation is no longer drawn.
 */
package com.dorravex.amblyovision.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.fragments.b.GameRecord;
import com.dorravex.amblyovision.logic.billing.TextCallback;
import com.dorravex.amblyovision.logic.network.QuoteTask;
import com.dorravex.amblyovision.logic.network.TranslateTask;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final
class PhrasesFragment extends BaseFragment
{
    @Override
    public
    String getTitle ()
    {
        return activity.getString(R.string.f_phrases);
    }

    TextView quoteTextView;
    TextView translationTextView;
    TextView quoteAuthorTextView;
    private TextView translationAuthorTextView;
    /**
     * Null until the first fetch parses successfully; updateQuotes and the language button both
     * return early while it is null.
     */
    GameRecord quote;
    private RelativeLayout mainLayout;

    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private ImageView restartButton;
    ImageView blurButton;
    private ImageView languageButton;

    private LinearLayout quoteLayout;
    private LinearLayout translationLayout;

    /**
     * Decides whether formatText colours single letters (ON) or whole words (OFF).
     */
    int blurMode = BlurMode.OFF;
    static final class BlurMode
    {
        public static final int ON = 1;
        public static final int OFF = 2;
        private static final int[] ALL_MODES = {ON, OFF};
        protected BlurMode () {}
    }

    /**
     * Kept across calls, so word colouring carries on from where the previous render left off
     * rather than starting fresh each time.
     */
    private Boolean alternateColor = false;

    /**
     * Passed to TextView.setTextSize(float), which takes scaled pixels; the translation shares the
     * quote size.
     */
    int quoteTextSize = 30;
    int quoteAuthorSize = 25;

    /**
     * Stores the translated text in quote.translation and displays it with the current colouring.
     */
    TextCallback translationCallback = new TextCallback() {
        @Override
        public
        void onText (String output)
        {
            quote.translation = output;
            translationTextView.setText(Html.fromHtml(formatText(quote.translation)));
        }
    };

    /**
     * Reads four string fields from the JSON. A missing key raises JSONException, which shows a
     * toast and leaves the previous quote in place.
     */
    TextCallback quoteCallback = new TextCallback() {
        @Override
        public
        void onText (String output)
        {
            try
            {
                JSONObject json = new JSONObject(output);
                quote = new GameRecord(
                        (String)json.get("quoteText"),
                        (String)json.get("quoteAuthor"),
                        (String)json.get("senderName"),
                        (String)json.get("senderLink")
                );
                updateQuotes();
            }
            catch (JSONException e)
            {
                Toast.makeText(getContext(), "Error con la conexi\u00f3n intentelo m\u00e1s tarde.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    };

    /**
     * Re-renders using the current blur mode and colours. The quote is rendered from quote.text,
     * the translation from quote.translation, and the author from quote.author. Until a quote has
     * arrived there is nothing to render.
     */
    final
    void updateQuotes ()
    {
        if (quote == null) return;
        quoteTextView.setText(Html.fromHtml(formatText(quote.text)));
        // The translation is redrawn only while the view shows text. Restart empties it first, so
        // a new quote appears without the previous quote's translation.
        if (!translationTextView.getText().equals(""))
        {
            translationTextView.setText(Html.fromHtml(formatText(quote.translation)));
        }
        // When the author is empty, the author view keeps whatever it showed before.
        if (!quote.author.equals(""))
        {
            quoteAuthorTextView.setText(Html.fromHtml(formatText("Author: " + quote.author)));
        }
    }

    /**
     * Spaces become &nbsp; so that HTML rendering does not collapse them. Every other character
     * gets the primary or secondary colour, chosen by the parity of a random number.
     */
    private
    String colorCharacter (Character character)
    {
        if (character == ' ') return "&nbsp;";
        return "<font color="
                +
                (BitmapUtils.randomInt(1.0, 100000.0) % 2 == 0 ? primaryColor : secondaryColor)
                +">"
                +character
                +"</font>"
                ;
    }

    /**
     * Words are split on single spaces, which formatText guarantees by collapsing runs of spaces.
     * The colour flips after each space but not after the last word, and a coloured period is
     * added unless the last word already ends with one. Example: "Be kind" with the flag false
     * gives "Be" in secondary and then "kind" and "." in primary. "Be kind." gets no extra period.
     */
    private
    String colorWords (String text)
    {
        text = text.trim();
        String output = "";
        String tempWord = "";
        for (int i = 0; i < text.length(); ++i)
        {
            if (text.charAt(i) == ' ')
            {
                output +=
                        "<font color="
                        +
                        (alternateColor ? primaryColor : secondaryColor)
                        +">"
                        +tempWord
                        +"</font>"
                        ;
                alternateColor = !alternateColor;
                output += " ";
                tempWord = "";
            }
            else
                tempWord += text.charAt(i);
        }
        if (tempWord != "")
            output +=
                    "<font color="
                    +
                    (alternateColor ? primaryColor : secondaryColor)
                    +">"
                    +tempWord
                    +"</font>"
                    ;
        if (!output.endsWith(".</font>"))
        output +=
                "<font color="
                +
                (alternateColor ? primaryColor : secondaryColor)
                +">"
                +"."
                +"</font>"
                ;
        return output;
    }

    /**
     * Every character goes through colorCharacter, so each letter gets its own random colour.
     */
    private
    String colorLetters (String text)
    {
        String colored = "";
        for (int i = 0; i < text.length(); ++i)
        {
            String coloredChar = colorCharacter(text.charAt(i));
            if (coloredChar.trim() == "") colored += " ";
            else colored += coloredChar;
        }
        return colored;
    }

    /**
     * Starts the tracker, swaps the start screen for the quote screen, and on the first start adds
     * a bottom bar with zoom, blur, language and restart buttons.
     */
    public
    void showControls ()
    {
        tracker.start();
        rootView.findViewById(R.id.layout_options_start_exercicies_start_include).setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        // zoomInButton is set only once the bar has been built, so later starts show the screen
        // without adding a second bar.
        if (zoomInButton != null) return;
        LinearLayout optionsLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams layoutParams;
        int iconSize;

        {
            optionsLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
            optionsLayout.setWeightSum(10);
            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = 5;
            // Padding and icon size are derived from percentages of the screen size, so they scale
            // with the display.
            int paddingX = (int) BitmapUtils.pxToDp(BitmapUtils.percentWidth(3.6f));
            int paddingY = (int) BitmapUtils.pxToDp(BitmapUtils.percentHeight(1.5f));
            iconSize = BitmapUtils.percentWidth(2.5f);
            optionsLayout.setPadding(paddingX, paddingY, paddingX, paddingY);
            optionsLayout.setLayoutParams(layoutParams);
        }
        mainLayout.addView(optionsLayout);
        optionsLayout.bringToFront();
        zoomInButton = BitmapUtils.addImageView(getContext(), R.drawable.ic_zoom_in_white_40dp, optionsLayout,iconSize, iconSize
        );
        zoomOutButton = BitmapUtils.addImageView(getContext(), R.drawable.ic_zoom_out_white_40dp, optionsLayout,iconSize, iconSize
        );
        blurButton = BitmapUtils.addImageView(getContext(), R.drawable.ic_blur_off_white_40dp, optionsLayout,iconSize, iconSize
        );
        languageButton = BitmapUtils.addImageView(getContext(), R.drawable.ic_spain, optionsLayout,0, 0
        );
        restartButton = BitmapUtils.addImageView(getContext(), R.drawable.ic_restart, optionsLayout,iconSize, iconSize
        );
        restartButton.setScaleX(0.9f);
        restartButton.setScaleY(0.9f);
        // View.setBackground exists only from API 16, so older devices keep the plain colour set
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            optionsLayout.setBackground(BitmapUtils.backgroundDrawable(getResources().getColor(R.color.colorPrimary)));
        // The empty listener makes the bar clickable, so taps on its gaps are consumed by the bar
        // and do not reach the quote views underneath.
        optionsLayout.setOnClickListener(new View.OnClickListener ()
        {
            @Override
            public
            void onClick (View v)
            {}
        });
        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick (View v)
            {
                // Each tap adds one sp to the quote, author and translation sizes together.
                quoteTextSize += 1;
                quoteAuthorSize += 1;
                quoteTextView.setTextSize(quoteTextSize);
                quoteAuthorTextView.setTextSize(quoteAuthorSize);
                translationTextView.setTextSize(quoteTextSize);
            }
        });
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick (View v)
            {
                // Each tap takes one sp from the same three sizes.
                quoteTextSize -= 1;
                quoteAuthorSize -= 1;
                quoteTextView.setTextSize(quoteTextSize);
                quoteAuthorTextView.setTextSize(quoteAuthorSize);
                translationTextView.setTextSize(quoteTextSize);
            }
        });
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick (View v)
            {
                // Clearing the text first stops updateQuotes from drawing the old translation next
                // to the quote that arrives from loadQuote.
                translationTextView.setText("");
                loadQuote();
            }
        });
        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick (View v)
            {
                // Switches between the two modes, updates the icon to match and redraws with the
                // new colouring.
                if (blurMode == BlurMode.ON)
                {
                    blurMode = BlurMode.OFF;
                    blurButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_blur_off_white_40dp));
                }
                else
                {
                    blurMode = BlurMode.ON;
                    blurButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_blur_on_white_40dp));
                }
                updateQuotes();
            }
        });
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick (View v)
            {
                // Always translates the original quote text into "es". The result arrives in
                // translationCallback. Until a quote has arrived there is nothing to translate.
                if (quote == null) return;
                new TranslateTask(translationCallback,getContext(), quote.text,"es").execute();
            }
        });
    }

    @Override
    protected
    void goBack ()
    {
        // From the quote screen goes back to the start screen; otherwise the base class handles
        // back.
        if (mainLayout.getVisibility() == View.VISIBLE)
        {
            rootView.findViewById(R.id.layout_options_start_exercicies_start_include).setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }
        else super.goBack();
    }

    public
    void loadQuote ()
    {
        // Returns at once; the JSON later arrives in quoteCallback, which builds the quote and
        // renders it.
        new QuoteTask(quoteCallback, getContext()).execute();
    }

    @Override
    public
    View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setup (inflater, container, savedInstanceState, R.layout.fragment_phrases, 1);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.layout_phrases_main_include);
        quoteLayout = (LinearLayout) mainLayout.findViewById(R.id.layout_phrases_quote_1);
        quoteTextView = (TextView) quoteLayout.findViewById(R.id.txt_view_quote_text);
        quoteAuthorTextView = (TextView) quoteLayout.findViewById(R.id.txt_view_quote_author);

        translationLayout = (LinearLayout) mainLayout.findViewById(R.id.layout_phrases_quote_2);
        translationTextView = (TextView) translationLayout.findViewById(R.id.txt_view_quote_text);
        translationAuthorTextView = (TextView) translationLayout.findViewById(R.id.txt_view_quote_author);

        showExercise(getString(R.string.phrases_title));
        startExerciseButton.setOnClickListener(new View.OnClickListener () {
            @Override
            public
            void onClick (View v)
            {
                showControls();
            }
        });
        // Fetching starts before the user presses start, so the quote can be ready by the time the
        // controls appear.
        loadQuote();
        // Builds the instruction row, with null drawables used as spacers; the third arguments add
        // up to 0.925 of the row's weight sum of 1.0.
        LinearLayout linearLayout = new LinearLayout (getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setWeightSum(1.0f);
        addIconView(linearLayout, null, 0.075f);
        addIconView(linearLayout, getResources().getDrawable(R.drawable.phrases_ok), 0.25f);
        addIconView(linearLayout, null, 0.05f);
        addIconView(linearLayout, getResources().getDrawable(R.drawable.phrases_ablpiophia), 0.25f);
        addIconView(linearLayout, null, 0.05f);
        addIconView(linearLayout, getResources().getDrawable(R.drawable.phrases_extravismo), 0.25f);
        textContainer.addView(linearLayout);
        addText(getResources().getString(R.string.phrases_instructions));
        return rootView;
    }


    @Override
    public
    void setColorFromResult (int colorType, String color)
    {
        super.setColorFromResult(colorType, color);
        // The base class stores the new colour, and the redraw then applies it to the quote text.
        updateQuotes();
    }

    /**
     * Trims the text and collapses runs of spaces before colouring. For example, "  a   b "
     * becomes "a b", which then goes to colorLetters or colorWords depending on blurMode.
     */
    public
    String formatText (String text)
    {
        text = text.trim();
        text = text.replaceAll(" +", " ");
        if (blurMode == BlurMode.ON) text = colorLetters(text);
        else text = colorWords(text);
        return text;
    }
}
