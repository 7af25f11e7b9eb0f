/*
 * Imports gifts for one event from a CSV file the user picks, and exports that event's guests,
 * gifts with their contributors, and cash contributions as a three-section CSV shared through a
 * chooser. The event code and name come from the fragment arguments. Import parses the file on the
 * IO dispatcher, then hands each gift to the activity-scoped view model and leaves the screen.
 * Export reads the event from the view model's current events value, writes the text into the
 * cache, and shares it through a FileProvider URI. Two top-level String helpers double quotes for
 * writing and split quoted fields for reading.
 */
package com.gallevik.myfest

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.gallevik.myfest.databinding.FragmentExcelImportExportBinding
import com.gallevik.myfest.models.Gift
import com.gallevik.myfest.viewmodel.EventViewModel
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fragment para la importación y exportación de listas de regalos.
 * Utiliza formato CSV (compatible con Excel).
 */
class ExcelImportExportFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView; the non-null getter below throws if it is
     * used outside that window.
     */
    private var _binding: FragmentExcelImportExportBinding? = null
    private val binding get() = _binding!!
    private val viewModel: EventViewModel by activityViewModels()

    /**
     * Registered when the fragment is constructed, before it starts, as the Activity Result API
     * requires; a cancelled pick delivers a null URI and nothing happens.
     */
    private val importCsvLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let { importFromCsv(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentExcelImportExportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val eventName = arguments?.getString("eventName") ?: "tu evento"
        // An empty code blocks export with an error toast.
        val eventCode = arguments?.getString("eventCode") ?: ""

        binding.tvEventName.text = getString(R.string.excel_title, eventName)

        binding.btnBack.setOnClickListener { findNavController().popBackStack() }

        binding.btnImport.setOnClickListener {
            // The MIME filter limits the picker to text documents.
            importCsvLauncher.launch("text/*")
        }

        binding.btnExport.setOnClickListener {
            if (eventCode.isNotEmpty()) {
                exportToExcel(eventCode, eventName)
            } else {
                Toast.makeText(requireContext(), "Error: Código de evento no encontrado", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Importa regalos desde un CSV seleccionado por el usuario.
     * Formato esperado por columna: Código, Nombre, Descripción, Precio (el código se ignora).
     */
    private fun importFromCsv(uri: Uri) {
        // Import stops silently only when the argument is absent; an empty code is still passed
        // on.
        val eventCode = arguments?.getString("eventCode") ?: return

        lifecycleScope.launch {
            try {
                val gifts = withContext(Dispatchers.IO) {
                    val list = mutableListOf<Gift>()
                    val inputStream = requireContext().contentResolver.openInputStream(uri)
                    val reader = BufferedReader(InputStreamReader(inputStream))
                    
                    // Saltamos la primera línea (encabezado)
                    var line = reader.readLine() 
                    
                    // Reads the next line into line on each pass and stops at the end of the
                    // stream.
                    while (reader.readLine().also { line = it } != null) {
                        // Example: the row G1,"Taza, roja",Azul,12.5 gives name "Taza, roja",
                        // description Azul and price 12.5; the code column is dropped.
                        val tokens = line!!.csvFields()
                        // A blank line gives one field and is skipped; a missing or non-numeric
                        // price becomes 0.0.
                        if (tokens.size >= 3) {
                            list.add(Gift(
                                name = tokens[1],
                                description = tokens[2],
                                price = tokens.getOrNull(3)?.toDoubleOrNull() ?: 0.0
                            ))
                        }
                    }
                    reader.close()
                    list
                }
                
                // Runs back on the main thread, and only after the whole file has parsed, so a
                // read or parse failure adds no gifts at all.
                gifts.forEach { viewModel.addGiftToEvent(eventCode, it) }
                Toast.makeText(requireContext(), "Se importaron ${gifts.size} regalos", Toast.LENGTH_SHORT).show()
                // Leaves the screen even when zero gifts were imported.
                findNavController().popBackStack()
                
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "Error al importar: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Exporta la lista de regalos y elecciones de invitados a un archivo CSV.
     */
    private fun exportToExcel(eventCode: String, eventName: String) {
        // Null when the events value is not yet loaded or has no entry for this code.
        val event = viewModel.events.value?.get(eventCode) ?: run {
            Toast.makeText(requireContext(), "Evento no encontrado", Toast.LENGTH_SHORT).show()
            return
        }

        val csvContent = StringBuilder()

        // 1. SECCIÓN: INVITADOS
        csvContent.append("--- LISTA DE INVITADOS ---\n")
        csvContent.append("Nombre,Teléfono,Correo\n")
        event.guests.forEach { 
            // Text fields are wrapped in quotes, and csv() doubles any quotes inside them, so
            // commas in names do not shift columns.
            csvContent.append("\"${"${it.firstName} ${it.lastName}".csv()}\",\"${it.phone.csv()}\",\"${it.email.csv()}\"\n") 
        }
        csvContent.append("\n")

        // 2. SECCIÓN: REGALOS (UNA FILA POR APORTANTE)
        csvContent.append("--- REGALOS Y ELECCIONES ---\n")
        csvContent.append("Código Regalo,Nombre,Descripción,Precio,Estado,Elegido/Aportado por,Teléfono,Monto Aportado\n")
        
        // A gift with no contributors gives one row; a gift with N contributors gives N rows that
        // repeat the gift columns.
        event.gifts.forEach { g ->
            if (g.contributors.isEmpty()) {
                // Code, price and status are written unquoted; the contributor columns are left
                // empty with amount 0.0.
                csvContent.append("${g.giftCode},\"${g.name.csv()}\",\"${g.description.csv()}\",${g.price},${g.status},\"\",\"\",0.0\n")
            } else {
                g.contributors.forEach { c ->
                    csvContent.append("${g.giftCode},\"${g.name.csv()}\",\"${g.description.csv()}\",${g.price},${g.status},\"${c.name.csv()}\",\"${c.phone.csv()}\",${c.amount}\n")
                }
            }
        }
        csvContent.append("\n")

        // 3. SECCIÓN: APORTES EN EFECTIVO
        csvContent.append("--- APORTES GENERALES (EFECTIVO) ---\n")
        csvContent.append("Nombre,Teléfono,Monto\n")
        event.generalContributions.forEach {
            csvContent.append("\"${it.name.csv()}\",\"${it.phone.csv()}\",${it.amount}\n")
        }

        try {
            // Spaces and slashes become underscores, so "Boda Ana/Luis" gives
            // Reporte_Boda_Ana_Luis.csv; a later export under the same name overwrites it.
            val fileName = "Reporte_${eventName.replace(Regex("[ /]"), "_")}.csv"
            val cachePath = File(requireContext().cacheDir, "exports")
            cachePath.mkdirs()
            val file = File(cachePath, fileName)
            
            val stream = FileOutputStream(file)
            stream.write(csvContent.toString().toByteArray(Charsets.UTF_8))
            stream.close()

            // The authority must match a FileProvider declared for the app, or this throws and the
            // catch shows the error toast.
            val contentUri = FileProvider.getUriForFile(
                requireContext(),
                "${requireContext().packageName}.fileprovider",
                file
            )

            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/comma-separated-values"
                putExtra(Intent.EXTRA_STREAM, contentUri)
                putExtra(Intent.EXTRA_SUBJECT, "Lista de Regalos - $eventName")
                // Lets the app the user chooses read the cached file through the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            
            startActivity(Intent.createChooser(shareIntent, "Exportar Lista a Excel"))
            
        } catch (e: Exception) {
            Toast.makeText(requireContext(), "Error al exportar: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the fragment does not hold the destroyed view.
        _binding = null
    }
}

/** Un campo CSV va entre comillas: las suyas se doblan. */
internal fun String.csv() = replace("\"", "\"\"")

/** Los campos de una línea CSV: se separa por las comas fuera de comillas y se quitan las comillas. */
internal fun String.csvFields() =
    split(Regex(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")).map { it.trim().removeSurrounding("\"").replace("\"\"", "\"") }
