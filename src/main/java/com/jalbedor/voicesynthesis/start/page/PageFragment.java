/*
 * Inflates one page of a paged intro from its fragment arguments. On the last page only, it wires
 * the OK button to record the guide as seen and open MainActivity. The host activity is finished
 * once MainActivity returns to request code 10010.
 */
package com.jalbedor.voicesynthesis.start.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalbedor.voicesynthesis.MainActivity;
import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.utils.SharedPUtils;

public class PageFragment extends Fragment {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        int index = bundle.getInt("index");
        int layoutId = bundle.getInt("layoutId");
        int pageCount = bundle.getInt("count");

        rootView = inflater.inflate(layoutId,null);
        // The arguments must carry index, layoutId and count. With count 3, only index 2 passes
        // this test and looks up R.id.id_ok, so only that page's layout needs the button.
        if (index == pageCount - 1) {
            rootView.findViewById(R.id.id_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPUtils.setAppGuide(getContext(),true);
                    Intent intent=new Intent(getContext(), MainActivity.class);
                    startActivityForResult(intent, 10010);

                }
            });
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10010){
            getActivity().finish();
        }
    }
}
