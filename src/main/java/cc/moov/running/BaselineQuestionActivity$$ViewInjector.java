/*
 * Wires the question screen's views into a BaselineQuestionActivity. inject looks up each id in
 * the source, casts it to the field's type and stores it on the target, then hooks up click
 * handling; reset clears every field inject set. The three answer blocks all route to
 * answerClicked with the clicked view, which the activity tells apart by comparing it against the
 * block fields stored here, and the next button routes to nextClicked.
 */
package cc.moov.running;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class BaselineQuestionActivity$$ViewInjector<T extends BaselineQuestionActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: if the id is absent from the source, the quoted text names the
    // field or method in the error ButterKnife raises.
    view = finder.findRequiredView(source, R.id.forward_button, "field 'mForwardButton'");
    target.mForwardButton = finder.castView(view, R.id.forward_button, "field 'mForwardButton'");
    view = finder.findRequiredView(source, R.id.question, "field 'mQuestionLabel'");
    target.mQuestionLabel = finder.castView(view, R.id.question, "field 'mQuestionLabel'");
    view = finder.findRequiredView(source, R.id.answers_block, "field 'mAnswersBlock'");
    // Stored without a cast because the field is a plain View, which the activity fades as one
    // unit when no answer has been chosen.
    target.mAnswersBlock = view;
    view = finder.findRequiredView(source, R.id.answer1, "field 'mAnswer1'");
    target.mAnswer1 = finder.castView(view, R.id.answer1, "field 'mAnswer1'");
    view = finder.findRequiredView(source, R.id.answer1_check, "field 'mAnswer1Check'");
    target.mAnswer1Check = finder.castView(view, R.id.answer1_check, "field 'mAnswer1Check'");
    view = finder.findRequiredView(source, R.id.answer1_block, "field 'mAnswer1Block' and method 'answerClicked'");
    // The block field is stored before its listener is attached, so answerClicked can match the
    // view it receives against this field by reference.
    target.mAnswer1Block = view;
    // The debouncing listener ignores a click that follows another such click before the UI thread
    // next gets to run, so a fast double tap is handled once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.answerClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.answer2, "field 'mAnswer2'");
    target.mAnswer2 = finder.castView(view, R.id.answer2, "field 'mAnswer2'");
    view = finder.findRequiredView(source, R.id.answer2_check, "field 'mAnswer2Check'");
    target.mAnswer2Check = finder.castView(view, R.id.answer2_check, "field 'mAnswer2Check'");
    view = finder.findRequiredView(source, R.id.answer2_block, "field 'mAnswer2Block' and method 'answerClicked'");
    target.mAnswer2Block = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.answerClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.answer3, "field 'mAnswer3'");
    target.mAnswer3 = finder.castView(view, R.id.answer3, "field 'mAnswer3'");
    view = finder.findRequiredView(source, R.id.answer3_check, "field 'mAnswer3Check'");
    target.mAnswer3Check = finder.castView(view, R.id.answer3_check, "field 'mAnswer3Check'");
    view = finder.findRequiredView(source, R.id.answer3_block, "field 'mAnswer3Block' and method 'answerClicked'");
    target.mAnswer3Block = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.answerClicked(p0);
        }
      });
    // The next button only gets a listener; no field holds it.
    view = finder.findRequiredView(source, R.id.next_button, "method 'nextClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.nextClicked(p0);
        }
      });
  }

  /**
   * Nulls each field that inject assigned; the next button has nothing to clear because no field
   * holds it.
   */
  @Override public void reset(T target) {
    target.mForwardButton = null;
    target.mQuestionLabel = null;
    target.mAnswersBlock = null;
    target.mAnswer1 = null;
    target.mAnswer1Check = null;
    target.mAnswer1Block = null;
    target.mAnswer2 = null;
    target.mAnswer2Check = null;
    target.mAnswer2Block = null;
    target.mAnswer3 = null;
    target.mAnswer3Check = null;
    target.mAnswer3Block = null;
  }
}
