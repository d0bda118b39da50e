/*
 * Places one marker at the coordinates from the intent and zooms the map to it at level 16. The
 * route button sends a geo URI with the same point, labelled with the name text, to whichever app
 * handles ACTION_VIEW. The MapView follows the activity lifecycle: resume after super, pause and
 * destroy before super.
 */
package eventor.hk.com.eventor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import eventor.hk.com.eventor.R;

/**
 * 路线: the venue ("lat", "lng") marked on the map with its name ("txt1") and address ("txt2");
 * 导航 hands the route to a map app.
 */
public class RoutePlanningActivity extends BaseActivity {

    @ViewInject(R.id.mapView)
    private MapView mapView;
    @ViewInject(R.id.txt1)
    private TextView txt1;
    @ViewInject(R.id.txt2)
    private TextView txt2;
    @ViewInject(R.id.toRoute)
    private TextView toRoute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_route_planning);
        ViewUtils.inject(this);
        // Missing extras fall back to 0, putting the marker at latitude 0, longitude 0.
        final LatLng venue = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
        txt1.setText(getIntent().getStringExtra("txt1"));
        txt2.setText(getIntent().getStringExtra("txt2"));
        mapView.getMap().addOverlay(new MarkerOptions().position(venue)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding)));
        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(venue, 16));
        toRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // E.g. lat 22.3, lng 114.1 and name Hall give geo:22.3,114.1?q=22.3,114.1(Hall).
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + venue.latitude + "," + venue.longitude
                        + "?q=" + venue.latitude + "," + venue.longitude + "(" + txt1.getText() + ")")));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused and destroyed before the activity's own teardown, the reverse of the
        // order used on resume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
