/*
 * Builds an Android screen that shows a parsed document's labels, styled by settings for the
 * project the document belongs to. documentParser and propertyParser turn the QR string data into
 * a Document and a PBDocumentProperties. initLayout then picks the project whose nameSpace matches
 * the document's "nameSpace" label. It builds a title bar, a scrolling list of label rows (or one
 * error row), and a bottom button, and installs the result as the activity's content view. The
 * constructor's context must be an Activity, because initLayout and the back button cast it. The
 * photoId field is shared by the photo-button methods and the button's click listener.
 */
package com.pb.mobile.verifier.generic.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.pb.mobile.verifier.pb.R;
import com.lorvolor.sep.data.response.Document;
import com.lorvolor.sep.data.response.ExternalDependency;
import com.lorvolor.sep.data.response.HasMore;
import com.lorvolor.sep.data.response.Label;
import com.lorvolor.sep.data.response.LabelProperty;
import com.lorvolor.sep.data.response.LabelsPropertyList;
import com.lorvolor.sep.data.response.PBDocumentProperties;
import com.lorvolor.sep.data.response.Project;
import com.lorvolor.sep.qrscanner.view.addon.UserPhotoIDScreen;
import com.lorvolor.sep.util.ImageLoader;
import com.lorvolor.sep.util.XMLExtractExtended;

import java.util.List;

public class GlobalVerificationHandler {
	/**
	 * Used to create every view, to start the photo screen and, cast to Activity, to set the
	 * content view and to finish the screen.
	 */
	Context mContext;
	private static final String TAG = GlobalVerificationHandler.class
			.getName();

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context to be set. For opening other screen like image
	 *            activity
	 */
	public GlobalVerificationHandler(Context context) {
		mContext = context;
	}

	/**
	 * Function to do property parsing like the list of projects with their
	 * attributes
	 * 
	 * @param jsonResponse
	 *            Qr code string data
	 * @return PBDocumentProperties object which contains list of projects with
	 *         their attributes
	 * @throws JsonSyntaxException
	 *             JsonSyntaxException
	 * @throws ClassNotFoundException
	 *             ClassNotFoundException
	 */
	public PBDocumentProperties propertyParser(String jsonResponse)
			throws JsonSyntaxException, ClassNotFoundException {
		XMLExtractExtended xmlExtractExtended = new XMLExtractExtended();
		// The extractor is given the target class name and its result is cast to it, so it must
		// return a PBDocumentProperties; parse errors propagate to the caller, unlike in
		// documentParser.
		PBDocumentProperties pbDocumentProperties = (PBDocumentProperties) xmlExtractExtended
				.getExtractedResult(jsonResponse,
						PBDocumentProperties.class.getName());
		return pbDocumentProperties;
	}

	/**
	 * Function to initialize layout
	 * 
	 * @param document
	 *            Document object contains data
	 * @param pbDocumentProperties
	 *            PBDocumentProperties object contains list of projects with
	 *            their attributes
	 */
	public void initLayout(Document document,
			PBDocumentProperties pbDocumentProperties) {
		/** Initializing RelativeLayout to set up basic layout **/
		RelativeLayout topNode = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rltTopNodeLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		/** Initializing LinearLayout as the basic layout container **/
		LinearLayout root = new LinearLayout(mContext);
		LinearLayout.LayoutParams linLayoutParamRoot = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(linLayoutParamRoot);
		root.setOrientation(LinearLayout.VERTICAL);

		/**
		 * Initializing ScrollView to add ScrollView to scroll the content of
		 * set of labels
		 **/
		ScrollView sv = new ScrollView(mContext);
		sv.setLayoutParams(linLayoutParamRoot);

		/**
		 * Initializing LinearLayout wrapper to keep content of set of labels
		 **/
		LinearLayout wrapper = new LinearLayout(mContext);
		wrapper.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams linLayoutParamWrapper = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		wrapper.setLayoutParams(linLayoutParamWrapper);

		/**
		 * Getting project properties
		 **/
		Project project = getProjectProperties(document, pbDocumentProperties);

		// getProjectProperties returns null when the document has no data or no project matches
		// its nameSpace. An empty Project stands in so the title and button code, which
		// dereference project, still run.
		if (project == null) {
			project = new Project();
		}

		/**
		 * populateWrapper--Method is invoked to populate the wrapper with
		 * project attributes and label properties
		 **/

		/**
		 * sv.addView) --method is invoked to add the wrapper to the ScrollView
		 **/

		/**
		 * setTitle--function is called to set the title of Activity
		 * **/
		populateWrapper(wrapper, document, project);
		// populateWrapper (above) fills the wrapper with rows or an error message before the
		// wrapper is placed in the scroll view.
		sv.addView(wrapper);
		// Adding the title before the scroll view makes it the top child of the vertical root, so
		// it stays fixed while only the rows scroll.
		setTitle(root, project);
		root.addView(sv);

		LinearLayout genericButton = createGenericButton(document, project);

		RelativeLayout.LayoutParams rltLayoutParamScrollView = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rltLayoutParamScrollView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rltLayoutParamScrollView.addRule(RelativeLayout.CENTER_HORIZONTAL);
		genericButton.setLayoutParams(rltLayoutParamScrollView);
		// The id 1001 is what the ABOVE rule below refers to; both must stay equal or the content
		// area would no longer end above the bottom button.
		genericButton.setId(1001);

		topNode.setLayoutParams(rltTopNodeLayoutParams);

		RelativeLayout rltScrollViewRoot = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rltLayoutParamWrapper = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rltScrollViewRoot.addView(root);
		// Keeps the scrolling content above the bottom-aligned button, so the last rows are never
		// hidden behind it.
		rltLayoutParamWrapper.addRule(RelativeLayout.ABOVE, 1001);
		rltScrollViewRoot.setLayoutParams(rltLayoutParamWrapper);

		topNode.addView(rltScrollViewRoot);
		topNode.addView(genericButton);
		topNode.setBackgroundResource(R.drawable.bg_nor);

		/**
		 * setContentView(topNode)--Method to set top node as the activity's
		 * content view
		 **/
		((Activity) mContext).setContentView(topNode);

	}

	/**
	 * Function to create generic button showing on bottom of the screen
	 * 
	 * @param document
	 *            Document object contains data
	 * @param project
	 *            Project object to be used
	 */
	private LinearLayout createGenericButton(Document document, Project project) {
		// Returns a full-width vertical container holding exactly one button. It is the photo
		// button when the project's HasMore carries photo settings and the document is non-null;
		// otherwise it is the BACK button.
		LinearLayout main = new LinearLayout(mContext);
		main.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParam.topMargin = 20;
		layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
		main.setLayoutParams(layoutParam);

		Button bbutton = null;

		if (project != null && document != null) {
			HasMore hasMore = project.getHasMore();
			if (hasMore != null && hasMore.getHasPhoto() != null) {
				bbutton = getPhotoButton(hasMore.getHasPhoto(), document);

			}
		}

		if (bbutton == null) {
			bbutton = getBackButton();
		}

		// Styling is applied to whichever button was chosen; for the back button it repeats the
		// same gravity, color, background and margins it already has.
		bbutton.setGravity(Gravity.CENTER);
		bbutton.setTextColor(Color.parseColor("#FFFFFF"));
		bbutton.setBackgroundResource(R.drawable.back_button);
		LinearLayout.LayoutParams layoutParamsNow = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsNow.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParamsNow.setMargins(20, 20, 20, 20);
		bbutton.setLayoutParams(layoutParamsNow);

		// A configured background path is rewritten in place on the Project, e.g.
		// "resources/mobile/btn.png" becomes "resources/mobile/android/btn.png". A second pass
		// over the same Project would give "resources/mobile/android/android/btn.png", so each
		// Project should go through here once.
		if (project.getGenericButton() != null
				&& project.getGenericButton().bgImagePath != null) {
			project.getGenericButton().bgImagePath = project
					.getGenericButton().bgImagePath.replace(
							"resources/mobile/", "resources/mobile/android/");
			ImageLoader imgLoader = new ImageLoader(mContext);
			imgLoader.setBackGroundImage(bbutton,
					project.getGenericButton().bgImagePath,
					R.drawable.back_button);

			// A configured label text replaces the default "BACK" or "Photo" caption only when it
			// is set.
			if (project.getGenericButton().labelText != null)
				bbutton.setText(project.getGenericButton().labelText);

		}

		main.addView(bbutton);

		return main;
	}

	/**
	 * Function to create a basic button of the screen
	 * 
	 */
	private Button getBackButton() {
		// Plain BACK button whose click finishes the hosting activity.
		Button bbutton = new Button(mContext);
		bbutton.setGravity(Gravity.CENTER);
		bbutton.setText("BACK");
		bbutton.setTextColor(Color.parseColor("#FFFFFF"));
		bbutton.setBackgroundResource(R.drawable.back_button);
		LinearLayout.LayoutParams layoutParamsNow = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsNow.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParamsNow.setMargins(20, 20, 20, 20);
		bbutton.setLayoutParams(layoutParamsNow);
		bbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((Activity) mContext).finish();
			}
		});
		return bbutton;
	}

	/**
	 * Value handed to the photo screen. getPhotoButton sets it, overrides and
	 * overrideBasedUponExternalDependency may replace it, and the click listener reads it only at
	 * click time, so the last value written is what is sent.
	 */
	private String photoId = null;

	/**
	 * Function to create button over the screen
	 * 
	 * @param propertyList
	 *            Photo settings to be used
	 * @param document
	 *            Document data to be used
	 */
	private Button getPhotoButton(HasMore.HasPhoto propertyList, Document document) {
		List<HasMore.Override> overrides;
		// The starting value is the description of the document label whose dn equals the photo
		// settings' dn, or null if there is none.
		photoId = getPhotoId(propertyList, document);
		Button photoButton = new Button(mContext);
		photoButton.setText("Photo");
		if (propertyList.overrides != null) {
			overrides = propertyList.overrides;
			// Overrides are applied in list order, each checked against the current photoId.
			// Example: photoId "A12" with overrides {"A12"→"B7"} then {"B7"→"C3"} ends as "C3",
			// because the second compares against the already-updated "B7".
			for (HasMore.Override override : overrides) {
				if (override.getOriginalValue().equals("*")) {
					// A "*" override matches any value. Without external dependencies it replaces
					// photoId unconditionally; with them, photoId changes only if a document label
					// satisfies a dependency.
					if (override.getExternalDependency() == null)
						photoId = override.getDescription();
					else
						overrideBasedUponExternalDependency(document, override);
				} else if (override.getOriginalValue().equals(photoId))
					photoId = override.getDescription();

			}
		}
		photoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The photo screen receives photoId under the key "sequencenumber".
				Intent i = new Intent(mContext, UserPhotoIDScreen.class);
				Bundle b = new Bundle();
				b.putString("sequencenumber", photoId);
				i.putExtras(b);
				mContext.startActivity(i);
			}

		});
		return photoButton;
	}

	private void overrideBasedUponExternalDependency(Document document,
			HasMore.Override override) {
		// Every label is compared against every dependency. A label whose dn equals the
		// dependency's name and whose description equals its originalValue sets photoId to
		// newValue. The break leaves only the inner loop, so a later matching label still
		// overwrites, and the last match in label order wins. With no match, photoId is unchanged.
		List<Label> labels = document.getData().getLabels();
		String name;
		String originalValue;
		for (Label label : labels) {
			List<ExternalDependency> externalDependencies = override
					.getExternalDependency();
			for (ExternalDependency externalDependency : externalDependencies) {
				name = externalDependency.name;
				originalValue = externalDependency.originalValue;
				if (label.getDn().equals(name)
						&& label.getDescription().equals(originalValue)) {
					photoId = externalDependency.newValue;
					break;
				}
			}
		}
	}

	/**
	 * Scans all labels without stopping, so when several share the dn, the last one's description
	 * is returned; null if none match.
	 */
	private String getPhotoId(HasMore.HasPhoto propertyList, Document document) {
		String labelValue = null;
		String displayLabel = propertyList.getDn();
		List<Label> labels = document.getData().getLabels();
		for (Label label : labels) {
			if (label.getDn().equals(displayLabel))
				labelValue = label.getDescription();

		}
		return labelValue;
	}

	/**
	 * Function to set the title of Activity
	 * 
	 * @param root
	 *            Basic layout of the screen
	 * @param project
	 *            Project object contains attributes of the specific object
	 * 
	 * **/
	private void setTitle(LinearLayout root, Project project) {

		RelativeLayout titleWrapper = new RelativeLayout(mContext);
		titleWrapper.setId(1234567);
		titleWrapper.setPadding(10, 10, 0, 10);
		RelativeLayout.LayoutParams titlelayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleWrapper.setLayoutParams(titlelayoutParams);
		// Uses the custom header's background image, path rewritten in place to the android folder
		// as for the button, or the default title_and drawable when no image path is set.
		if (project != null && project.getCustomHeader() != null
				&& project.getCustomHeader().bgImagePath != null) {
			project.getCustomHeader().bgImagePath = project.getCustomHeader().bgImagePath.replace("resources/mobile/", "resources/mobile/android/");
			ImageLoader imgLoader = new ImageLoader(mContext);
			imgLoader.setBackGroundImage(titleWrapper,
					project.getCustomHeader().bgImagePath,
					R.drawable.bg_with_noise);
		}
		else
			titleWrapper.setBackgroundResource(R.drawable.title_and);

		ImageView productIcon = new ImageView(mContext);

		// LAYOUT FOR THE IMAGE//
		RelativeLayout.LayoutParams titleIconParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		productIcon.setLayoutParams(titleIconParams);
		productIcon.setId(1234566);

		// project cannot be null here in the flow from initLayout, which substitutes an empty
		// Project. With no icon path, the icon view stays empty.
		if (project.getCustomHeader() != null
				&& project.getCustomHeader().iconPath != null) {
			project.getCustomHeader().iconPath = project.getCustomHeader().iconPath.replace("resources/mobile/", "resources/mobile/android/");
			ImageLoader imgLoader = new ImageLoader(mContext);
			imgLoader.setBackGroundImage(productIcon, project
					.getCustomHeader().iconPath,R.drawable.bg_with_noise);
		}

		titleWrapper.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView title = new TextView(mContext);

		// A missing title is routed through the thrown exception to the fallback "Verification
		// Result".
		try {
			if (project.getTitle() == null)
				throw new Exception();
			else
				title.setText(project.getTitle());
		} catch (Exception e) {
			title.setText("Verification Result");
		}

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.setMargins(10, 10, 10, 10);
		title.setLayoutParams(titleParams);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		// Typeface and color are set after setTextAppearance so the style's own values do not
		// replace them.
		title.setTextAppearance(mContext, android.R.style.TextAppearance_Large);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(Color.parseColor("#ffffff"));
		titleWrapper.addView(productIcon);
		titleWrapper.addView(title);
		root.addView(titleWrapper);
	}

	/**
	 * @param document
	 *            Document data to be used
	 * @param pbDocumentProperties
	 *            PBDocumentProperties object which contains list of projects
	 *            with their attributes
	 * @return Project which belongs to nameSpace belongs to document data
	 * **/
	private Project getProjectProperties(Document document,
			PBDocumentProperties pbDocumentProperties) {
		List<Label> labels;
		String nameSpace = null, owner = null, docType = null;
		// No document or no data yields null, which initLayout replaces with an empty Project.
		if (document == null || document.getData() == null)
			return null;

		labels = document.getData().getLabels();

		// Labels are matched by dn; if a dn repeats, the later label's description overwrites the
		// earlier one.
		for (Label label : labels) {
			if (label.getDn().equals("owner"))
				owner = label.getDescription();
			else if (label.getDn().equals("doctype"))
				docType = label.getDescription();
			else if (label.getDn().equals("nameSpace"))
				nameSpace = label.getDescription();
		}
		List<Project> projects = pbDocumentProperties.getProjects();
		// Returns the first project whose nameSpace equals the document's. If the document has no
		// "nameSpace" label, nameSpace stays null, equals(null) is false for every project, and
		// the result is null.
		for (Project project : projects) {
			if (project.getNameSpace().equals(nameSpace))
				return project;
		}

		return null;
	}

	private void populateWrapper(LinearLayout wrapper, Document document,
			Project project) {
		// errorCode 0 shows the labels as rows; any other code shows only errorMessage, and the
		// document's data is not read.
		if (document.errorCode == 0) {
			List<Label> labels;
			labels = document.getData().getLabels();
			populateData(wrapper, labels, project);
		} else
			populateError(wrapper, document.errorMessage);

	}

	/**
	 * Shows the message as one black row at text size 22, with margins of 20 above and below and
	 * 10 at the sides.
	 */
	private void populateError(LinearLayout wrapper, String errorMessage) {
		LinearLayout currentItem = new LinearLayout(mContext);
		currentItem.setOrientation(LinearLayout.HORIZONTAL);

		TextView displayLabel = new TextView(mContext);
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		leftParams.topMargin = 20;
		leftParams.leftMargin = 10;
		leftParams.rightMargin = 10;
		leftParams.bottomMargin = 20;
		displayLabel.setLayoutParams(leftParams);
		displayLabel.setText(errorMessage);
		displayLabel.setTextColor(Color.parseColor("#000000"));
		displayLabel.setTextSize(Float.parseFloat("22"));
		currentItem.addView(displayLabel);
		wrapper.addView(currentItem);

	}

	/**
	 * Method to populate data on the screen
	 * 
	 * @param wrapper
	 *            Wrapper layout to be used to keep content of set of labels
	 * @param labels
	 *            List of labels to be populated
	 * @param project
	 *            Project object whose data to be used
	 */
	private void populateData(LinearLayout wrapper, List<Label> labels,
			Project project) {
		LinearLayout currentItem;
		for (Label label : labels) {
			LabelProperty labelProperties = null;
			try {
				// Properties are looked up by the label's dn. Any exception during lookup is
				// logged and treated as "no properties", so the label still appears with default
				// bold styling.
				labelProperties = getLabelProperties(project, label.getDn());
			} catch (Exception e) {
				// Concatenating "" turns a null exception message into the text "null" before it
				// is logged.
				Log.d(TAG, e.getMessage() + "");
			}

			// Three outcomes per label: properties found and visible give a styled row; properties
			// found but not visible skip the label entirely; no properties give a default row.
			if (labelProperties != null) {
				if (labelProperties.isVisible()) {
					currentItem = createItem(project, label, labelProperties);
					wrapper.addView(currentItem);

				}
			} else {
				currentItem = createItem(label);
				wrapper.addView(currentItem);
			}
		}

	}

	/**
	 * Add a button on the screen
	 * 
	 */
	private LinearLayout addBackButton() {
		// Builds the same BACK button as getBackButton, wrapped in a full-width vertical container
		// with a top margin of 20.
		LinearLayout main = new LinearLayout(mContext);
		main.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParam.topMargin = 20;
		layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
		main.setLayoutParams(layoutParam);
		Button bbutton = new Button(mContext);
		bbutton.setGravity(Gravity.CENTER);
		bbutton.setText("BACK");
		bbutton.setTextColor(Color.parseColor("#FFFFFF"));
		bbutton.setBackgroundResource(R.drawable.back_button);
		LinearLayout.LayoutParams layoutParamsNow = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsNow.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParamsNow.setMargins(20, 20, 20, 20);
		bbutton.setLayoutParams(layoutParamsNow);

		bbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((Activity) mContext).finish();
			}
		});
		main.addView(bbutton);

		return main;
	}

	/**
	 * Builds a row of two equal-width columns, name and value (width 0 with weight 1 each). The
	 * label's description is first used to apply the property overrides and the project's external
	 * computations. Only after that are size, bold and color read from the LabelProperty.
	 */
	private LinearLayout createItem(Project project, Label label, LabelProperty labelProperties) {

		//This is done to ensure that any overrides to specific parameters such as the visibility , color of labels will be taken care
		labelProperties.overrideProperties(label.getDescription());

		/** Label Property overrides computation based on external properties **/
		labelProperties.applyExternalComputations(project.evaluate, label.getDescription());

		LinearLayout currentItem = new LinearLayout(mContext);
		currentItem.setOrientation(LinearLayout.HORIZONTAL);

		TextView displayLabel = new TextView(mContext);
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		leftParams.weight = 1.0f;
		leftParams.setMargins(10, 5, 0, 5);
		displayLabel.setLayoutParams(leftParams);
		displayLabel.setText(label.getDn());
		displayLabel.setTextAppearance(mContext,
				android.R.style.TextAppearance_Medium);
		displayLabel.setTextColor(Color.parseColor("#000000"));
		
		// Size, bold and color share one try block. An unparsable size stops at the parse, so bold
		// and color are skipped too and the medium black defaults remain.
		try {
			displayLabel.setTextSize(Float.parseFloat(labelProperties.size));
			if (labelProperties.isBold()) {
				displayLabel.setTypeface(Typeface.DEFAULT_BOLD);
			}
			displayLabel.setTextColor(Color.parseColor(labelProperties.getColor()));

		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView labelDescription = new TextView(mContext);
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		rightParams.setMargins(0, 5, 0, 5);
		rightParams.weight = 1.0f;
		labelDescription.setLayoutParams(rightParams);
		labelDescription.setText(label.getDescription());
		labelDescription.setTextAppearance(mContext,
				android.R.style.TextAppearance_Medium);
		labelDescription.setTextColor(Color.parseColor("#000000"));

		try {
			labelDescription.setTextSize(Float.parseFloat(labelProperties.size));
			if (labelProperties.isBold()) {
				labelDescription.setTypeface(Typeface.DEFAULT_BOLD);
			}
			labelDescription.setTextColor(Color.parseColor(labelProperties.getColor()));
			// A non-empty override string replaces the label's description as the shown value.
			if (!labelProperties.getOverride().equals("")) {
				labelDescription.setText(labelProperties.getOverride());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		currentItem.addView(displayLabel);
		currentItem.addView(labelDescription);

		return currentItem;
	}

	/**
	 * Default row for labels without properties: name and value both bold and black, in
	 * equal-width columns.
	 */
	private LinearLayout createItem(Label label) {
		LinearLayout currentItem = new LinearLayout(mContext);
		currentItem.setOrientation(LinearLayout.HORIZONTAL);

		TextView displayLabel = new TextView(mContext);
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		leftParams.weight = 1.0f;
		displayLabel.setLayoutParams(leftParams);
		// The margins still apply even though they are set after setLayoutParams, because the view
		// holds this same params object.
		leftParams.setMargins(10, 5, 0, 5);
		displayLabel.setText(label.getDn());
		displayLabel.setTypeface(Typeface.DEFAULT_BOLD);
		displayLabel.setTextColor(Color.parseColor("#000000"));

		TextView labelDescription = new TextView(mContext);
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		rightParams.setMargins(0, 5, 0, 5);
		rightParams.weight = 1.0f;
		labelDescription.setLayoutParams(rightParams);
		labelDescription.setText(label.getDescription());
		labelDescription.setTypeface(Typeface.DEFAULT_BOLD);
		labelDescription.setTextColor(Color.parseColor("#000000"));

		currentItem.addView(displayLabel);
		currentItem.addView(labelDescription);

		return currentItem;
	}

	/**
	 * Method to get the properties of the labels
	 * 
	 * @param project
	 *            Project object contains attributes of the specific object
	 * @param label
	 *            Label whose properties to be fetched
	 * @return LabelProperty label properties
	 */
	private LabelProperty getLabelProperties(Project project, String label) {
		LabelProperty labelProps = null;

		// Any exception thrown in this lookup is caught by populateData and treated as no
		// properties for the label.
		LabelsPropertyList labelsPropList = project.getLabels();

		List<LabelProperty> labelPropertyList = labelsPropList
				.getLabelProperty();
		for (LabelProperty labelProperty : labelPropertyList) {

			// Returns the first property whose name equals the label's dn, or null when none
			// matches.
			if (labelProperty.getName().equals(label)) {

				labelProps = labelProperty;

				break;
			}

		}
		return labelProps;
	}

	/**
	 * Function used to parse data
	 * 
	 * @param jsonResponse
	 *            QR code string data
	 * 
	 */
	public Document documentParser(String jsonResponse) {
		// Unlike propertyParser, parse errors are swallowed here and the result is null, so
		// callers must check for null.
		Document document = null;
		XMLExtractExtended xmlExtractExtended = new XMLExtractExtended();
		try {
			document = (Document) xmlExtractExtended
					.getExtractedResult(jsonResponse,
							Document.class.getName());
		} catch (JsonSyntaxException e) {
		} catch (ClassNotFoundException e) {
		}
		return document;

	}
}
