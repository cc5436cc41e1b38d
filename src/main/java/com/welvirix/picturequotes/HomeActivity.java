package com.welvirix.picturequotes;

/**
 * Where DetailsActivity's back goes: the same home list as MainActivity.
 */
public class HomeActivity extends MainActivity {
}
