/*
 * Shows ten checkboxes, one per tool, and keeps each box's state as a boolean in the private
 * preferences file "addItem". onCreate first finds the views and registers this activity as their
 * change listener. It then opens the preferences and an editor, and sets each box from its stored
 * key, where a missing key counts as checked. Every later toggle, including any fired by that
 * first setChecked pass, reaches onCheckedChanged. That method writes the matching key and commits
 * at once, and the back image simply finishes the activity.
 */
package com.lormefen.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lormefen.R;

public class AddToolsActivity extends Activity implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	private ImageView addToolsTopBack;
	private CheckBox flowerCheck;
	private CheckBox gongWenTongCheck;
	private CheckBox electricityCheck;
	private CheckBox libraryCheck;
	private CheckBox timetablesCheck;
	private CheckBox blackboardCheck;
	private CheckBox bbsCheck;
	private CheckBox stadiumBookingCheck;
	private CheckBox icCardCheck;
	private CheckBox chooseLessionCheck;
	/**
	 * Opened in onCreate after init(); the one editor is shared by every onCheckedChanged call and
	 * committed after each one.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_tools);
		
		// init() registers the change listeners before editor exists, so no setChecked call may
		// run until the editor is assigned below, because a box that changes state calls
		// onCheckedChanged, which uses editor.
		init();
		
		sp=getSharedPreferences("addItem",MODE_PRIVATE);
		editor=sp.edit();
		// With default true, a first run with no stored keys checks every box, and since a
		// CheckBox starts unchecked each setChecked(true) fires the listener and stores true for
		// its key. A stored false calls setChecked(false) on an unchecked box, which changes
		// nothing, so no listener call follows.
		if(sp.getBoolean("flower", true)){
			flowerCheck.setChecked(true);
		}
		else{
			flowerCheck.setChecked(false);
		}
		if(sp.getBoolean("gongWenTong", true)){
			gongWenTongCheck.setChecked(true);
		}
		else{
			gongWenTongCheck.setChecked(false);
		}
		if(sp.getBoolean("electricity", true)){
			electricityCheck.setChecked(true);
		}
		else{
			electricityCheck.setChecked(false);
		}
		if(sp.getBoolean("library", true)){
			libraryCheck.setChecked(true);
		}
		else{
			libraryCheck.setChecked(false);
		}
		if(sp.getBoolean("timetables", true)){
			timetablesCheck.setChecked(true);
		}
		else{
			timetablesCheck.setChecked(false);
		}
		if(sp.getBoolean("blackboard", true)){
			blackboardCheck.setChecked(true);
		}
		else{
			blackboardCheck.setChecked(false);
		}
		if(sp.getBoolean("bbs", true)){
			bbsCheck.setChecked(true);
		}
		else{
			bbsCheck.setChecked(false);
		}
		if(sp.getBoolean("stadiumBooking", true)){
			stadiumBookingCheck.setChecked(true);
		}
		else{
			stadiumBookingCheck.setChecked(false);
		}
		// The icCard box is stored under the key "card", and onCheckedChanged must keep using that
		// same key or the stored state would not round-trip.
		if(sp.getBoolean("card", true)){
			icCardCheck.setChecked(true);
		}
		else{
			icCardCheck.setChecked(false);
		}
		if(sp.getBoolean("chooseLession", true)){
			chooseLessionCheck.setChecked(true);
		}
		else{
			chooseLessionCheck.setChecked(false);
		}
	}

	// 初始化
	private void init() {
		// Every id must exist in the add_tools layout, since a null from findViewById would make
		// the listener calls below throw.
		flowerCheck = (CheckBox) findViewById(R.id.flower_check);
		gongWenTongCheck = (CheckBox) findViewById(R.id.gongWenTong_check);
		electricityCheck = (CheckBox) findViewById(R.id.check_electricity_check);
		libraryCheck = (CheckBox) findViewById(R.id.library_check);
		timetablesCheck = (CheckBox) findViewById(R.id.school_timetables_check);
		blackboardCheck = (CheckBox) findViewById(R.id.blackboard_check);
		bbsCheck = (CheckBox) findViewById(R.id.bbs_check);
		stadiumBookingCheck = (CheckBox) findViewById(R.id.stadium_booking_check);
		icCardCheck = (CheckBox) findViewById(R.id.ic_card_check);
		chooseLessionCheck =(CheckBox) findViewById(R.id.choose_lession_check);
		addToolsTopBack=(ImageView) findViewById(R.id.add_tools_top_back);
		flowerCheck.setOnCheckedChangeListener(this);
		gongWenTongCheck.setOnCheckedChangeListener(this);
		electricityCheck.setOnCheckedChangeListener(this);
		libraryCheck.setOnCheckedChangeListener(this);
		timetablesCheck.setOnCheckedChangeListener(this);
		blackboardCheck.setOnCheckedChangeListener(this);
		bbsCheck.setOnCheckedChangeListener(this);
		stadiumBookingCheck.setOnCheckedChangeListener(this);
		icCardCheck.setOnCheckedChangeListener(this);
		chooseLessionCheck.setOnCheckedChangeListener(this);
		// Finishing needs no extra saving, because every toggle was already committed when it
		// happened.
		addToolsTopBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

//记录哪个工具被选中了
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Maps the view id to its preference key and stores isChecked under it; for example,
		// unchecking the bbs box stores bbs=false. An unknown id writes nothing, but commit still
		// runs.
		switch (buttonView.getId()) {
		case R.id.flower_check:
			if (isChecked) {
				editor.putBoolean("flower", true);
			}
			else{
				editor.putBoolean("flower", false);
			}
			break;
		case R.id.gongWenTong_check:
			if(isChecked){
				editor.putBoolean("gongWenTong", true);
			}
			else{
				editor.putBoolean("gongWenTong", false);
			}
			break;
		case R.id.check_electricity_check:
			if(isChecked){
				editor.putBoolean("electricity", true);
			}
			else{
				editor.putBoolean("electricity", false);
			}
			break;
		case R.id.library_check:
			if(isChecked){
				editor.putBoolean("library", true);
			}
			else{
				editor.putBoolean("library", false);
			}
			break;
		case R.id.school_timetables_check:
			if(isChecked){
				editor.putBoolean("timetables", true);
			}
			else{
				editor.putBoolean("timetables", false);
			}
			break;
		case R.id.blackboard_check:
			if(isChecked){
				editor.putBoolean("blackboard", true);
			}
			else{
				editor.putBoolean("blackboard", false);
			}
			break;
		case R.id.bbs_check:
			if(isChecked){
				editor.putBoolean("bbs", true);
			}
			else{
				editor.putBoolean("bbs", false);
			}
			break;
		case R.id.stadium_booking_check:
			if(isChecked){
				editor.putBoolean("stadiumBooking", true);
			}
			else{
				editor.putBoolean("stadiumBooking", false);
			}
			break;
		case R.id.ic_card_check:
			if(isChecked){
				editor.putBoolean("card", true);
			}
			else{
				editor.putBoolean("card", false);
			}
			break;
		case R.id.choose_lession_check:
			if(isChecked){
				editor.putBoolean("chooseLession", true);
			}
			else{
				editor.putBoolean("chooseLession", false);
			}
			break;
		default:
			break;
		}
		// commit() writes synchronously on each toggle, so a choice is already stored when the
		// screen closes.
		editor.commit();
	}
	
}
