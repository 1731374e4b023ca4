/*
 * Builds one page fragment per onboarding slide for a view pager. getItem hands each slide to
 * SlideFragment.create, which packs the slide's layout, title, text and HTML into the fragment's
 * arguments. onCreateView later reads them back, inflates the layout and fills the title and text
 * views. The slide travels in arguments rather than in fields, so the fragment can be rebuilt from
 * its saved state after the state adapter destroys it.
 */
package adapter

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import org.lansaza.lib.R
import org.lansaza.lib.onboarding.data.OnboardingSlide

/**
 * One page per onboarding slide: its layout, with its title and text (or HTML text) filled in.
 */
class SlidesPagerAdapter(
    fragmentManager: FragmentManager,
    private val slides: List<OnboardingSlide>
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = slides.size

    /**
     * The pager calls this whenever a page needs a new fragment, including when a destroyed page
     * comes back into view; the position indexes slides directly.
     */
    override fun getItem(position: Int): Fragment = SlideFragment.create(slides[position])

    class SlideFragment : Fragment() {

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val args = requireArguments()
            val view = inflater.inflate(args.getInt(ARG_LAYOUT), container, false)
            view.findViewById<TextView>(R.id.onboarding_slide_title)?.setText(args.getInt(ARG_TITLE))
            // The safe calls skip views that the layout lacks. HTML text wins over plain text. A
            // text id of 0 is what create stores for a slide without text, and in that case the
            // layout's own text is left as it is.
            view.findViewById<TextView>(R.id.onboarding_slide_text)?.let { text ->
                val html = args.getString(ARG_HTML)
                if (html != null) {
                    text.text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
                    // Without this movement method, links in the HTML would show but would not
                    // respond to taps.
                    text.movementMethod = LinkMovementMethod.getInstance()
                } else if (args.getInt(ARG_TEXT) != 0) {
                    text.setText(args.getInt(ARG_TEXT))
                }
            }
            return view
        }

        companion object {
            private const val ARG_LAYOUT = "layout"
            private const val ARG_TITLE = "title"
            private const val ARG_TEXT = "text"
            private const val ARG_HTML = "html"

            fun create(slide: OnboardingSlide): SlideFragment = SlideFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_LAYOUT, slide.layout)
                    putInt(ARG_TITLE, slide.title)
                    // A null text id is stored as 0, the value onCreateView treats as no text.
                    putInt(ARG_TEXT, slide.text ?: 0)
                    putString(ARG_HTML, slide.htmlText)
                }
            }
        }
    }
}
